package com.galroto.soundfile;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A sound the editor can cut: either an MP3 file, kept as its bytes and the place, size and time
 * of each layer III frame, or a recording, kept as 16-bit mono PCM samples and their rate.
 */
public class SoundFile {
    // Layer III bit rates in kbit/s by the 4-bit index, for MPEG 1 and for MPEG 2 and 2.5.
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    // Sample rates in Hz by the 2-bit index, for MPEG 1, 2 and 2.5.
    private static final int[] RATES_V1 = {44100, 48000, 32000};
    private static final int[] RATES_V2 = {22050, 24000, 16000};
    private static final int[] RATES_V25 = {11025, 12000, 8000};

    private byte[] mData;
    private int[] mFrameOffsets;
    private int[] mFrameLengths;
    // Start time of each frame in seconds; one more entry than frames, the last being the length.
    private double[] mFrameTimes;

    private short[] mSamples;
    private int mNumSamples;
    private int mSampleRate;

    private double mSeconds;

    private SoundFile() {
    }

    /**
     * Reads an MP3 file. Returns null when the file can't be read or holds no layer III frame.
     */
    public static SoundFile create(File file) {
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        int pos = 0;
        // An ID3v2 tag: "ID3", version (2 bytes), flags, then a size in four 7-bit bytes that
        // leaves out the 10-byte header and the 10-byte footer flagged by bit 4.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f));
            if ((data[5] & 0x10) != 0) {
                pos += 10;
            }
        }

        ArrayList<int[]> frames = new ArrayList<>();
        ArrayList<Double> times = new ArrayList<>();
        double time = 0;
        while (pos + 4 <= data.length) {
            int b1 = data[pos + 1] & 0xff;
            int b2 = data[pos + 2] & 0xff;
            int version = (b1 >> 3) & 3;    // 0: MPEG 2.5, 1: reserved, 2: MPEG 2, 3: MPEG 1
            int layer = (b1 >> 1) & 3;      // 1: layer III
            int bitrateIndex = b2 >> 4;
            int rateIndex = (b2 >> 2) & 3;
            // The walk ends at the first bytes that are not a layer III frame header, such as an
            // ID3v1 tag at the end; a file that starts with none gives no frames.
            if ((data[pos] & 0xff) != 0xff || (b1 & 0xe0) != 0xe0 || version == 1 || layer != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                break;
            }
            int padding = (b2 >> 1) & 1;
            int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex] * 1000;
            int rate = (version == 3 ? RATES_V1 : version == 2 ? RATES_V2 : RATES_V25)[rateIndex];
            // A frame holds 1152 samples in MPEG 1 and 576 in MPEG 2 and 2.5.
            int samples = version == 3 ? 1152 : 576;
            int length = samples / 8 * bitrate / rate + padding;
            if (pos + length > data.length) {
                break;
            }
            frames.add(new int[]{pos, length});
            times.add(time);
            time += (double) samples / rate;
            pos += length;
        }
        if (frames.isEmpty()) {
            return null;
        }

        SoundFile sound = new SoundFile();
        sound.mData = data;
        sound.mFrameOffsets = new int[frames.size()];
        sound.mFrameLengths = new int[frames.size()];
        sound.mFrameTimes = new double[frames.size() + 1];
        for (int i = 0; i < frames.size(); i++) {
            sound.mFrameOffsets[i] = frames.get(i)[0];
            sound.mFrameLengths[i] = frames.get(i)[1];
            sound.mFrameTimes[i] = times.get(i);
        }
        sound.mFrameTimes[frames.size()] = time;
        sound.mSeconds = time;
        return sound;
    }

    /**
     * Wraps the first numSamples of a 16-bit mono recording made at sampleRate Hz.
     */
    public static SoundFile fromRecording(short[] samples, int numSamples, int sampleRate) {
        SoundFile sound = new SoundFile();
        sound.mSamples = samples;
        sound.mNumSamples = numSamples;
        sound.mSampleRate = sampleRate;
        sound.mSeconds = (double) numSamples / sampleRate;
        return sound;
    }

    public double getSeconds() {
        return mSeconds;
    }

    /**
     * The extension of the files writeFile makes: "wav" for a recording, "mp3" otherwise.
     */
    public String getExtension() {
        return mSamples != null ? "wav" : "mp3";
    }

    /**
     * Writes the part from start to end seconds: for an MP3 the whole frames that lie in that
     * range, byte for byte; for a recording a WAV file of the samples in that range.
     */
    public void writeFile(File out, double start, double end) throws IOException {
        try (FileOutputStream fos = new FileOutputStream(out)) {
            if (mSamples == null) {
                for (int i = 0; i < mFrameOffsets.length; i++) {
                    if (mFrameTimes[i] >= start && mFrameTimes[i + 1] <= end) {
                        fos.write(mData, mFrameOffsets[i], mFrameLengths[i]);
                    }
                }
                return;
            }
            int from = (int) (start * mSampleRate);
            int to = Math.min((int) (end * mSampleRate), mNumSamples);
            int dataLength = (to - from) * 2;
            byte[] wav = new byte[44 + dataLength];
            putString(wav, 0, "RIFF");
            putInt(wav, 4, 36 + dataLength);
            putString(wav, 8, "WAVEfmt ");
            putInt(wav, 16, 16);                 // size of the fmt chunk
            putShort(wav, 20, 1);                // PCM
            putShort(wav, 22, 1);                // mono
            putInt(wav, 24, mSampleRate);
            putInt(wav, 28, mSampleRate * 2);    // bytes per second
            putShort(wav, 32, 2);                // bytes per sample frame
            putShort(wav, 34, 16);               // bits per sample
            putString(wav, 36, "data");
            putInt(wav, 40, dataLength);
            for (int i = from; i < to; i++) {
                putShort(wav, 44 + (i - from) * 2, mSamples[i]);
            }
            fos.write(wav);
        }
    }

    private static void putString(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[at + i] = (byte) s.charAt(i);
        }
    }

    // WAV numbers are little-endian.
    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }

    private static void putInt(byte[] b, int at, int v) {
        putShort(b, at, v);
        putShort(b, at + 2, v >> 16);
    }
}
