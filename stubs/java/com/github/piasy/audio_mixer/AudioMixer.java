// Stand-in for the audio mixing library's mixer: mixes the source files as 16-bit little-endian
// PCM, each scaled by its volume, sample by sample over the shortest source.
package com.github.piasy.audio_mixer;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public final class AudioMixer {
    private final MixerConfig config;

    public static void globalInitialize() {
        // Nothing to load: this mixer is plain Java.
    }

    public AudioMixer(MixerConfig config) {
        this.config = config;
    }

    public AudioBuffer mix() {
        ArrayList<MixerSource> sources = config.getSources();
        byte[][] data = new byte[sources.size()][];
        int samples = data.length == 0 ? 0 : Integer.MAX_VALUE;
        for (int s = 0; s < data.length; s++) {
            data[s] = read(sources.get(s).getPath());
            samples = Math.min(samples, data[s].length / 2);
        }
        byte[] out = new byte[samples * 2];
        for (int i = 0; i < samples; i++) {
            float sum = 0;
            for (int s = 0; s < data.length; s++) {
                short sample = (short) ((data[s][2 * i] & 0xff) | (data[s][2 * i + 1] << 8));
                sum += sample * sources.get(s).getVolume();
            }
            int mixed = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, Math.round(sum)));
            out[2 * i] = (byte) mixed;
            out[2 * i + 1] = (byte) (mixed >> 8);
        }
        return new AudioBuffer(out, out.length);
    }

    private static byte[] read(String path) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            byte[] bytes = new byte[(int) file.length()];
            file.readFully(bytes);
            return bytes;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
