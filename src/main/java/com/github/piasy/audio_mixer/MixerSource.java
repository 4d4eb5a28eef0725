/*
 * Describes one mixer input: its kind, an ssrc id, a volume, a path, and the input's own sample
 * rate and channel count. Every value is set once by the constructor and read through package
 * fields or getters. No argument is checked, so type may be any int, not just one of the two
 * constants, and path may be null.
 */
package com.github.piasy.audio_mixer;

public final class MixerSource {

    /**
     * Values for the type field: 1 marks a file input, 2 a recording input.
     */
    public static final int TYPE_FILE = 1;
    public static final int TYPE_RECORD = 2;

    final int type;
    final int ssrc;
    final float volume;
    final String path;
    final int sampleRate;
    final int channelNum;

    public MixerSource(int type, int ssrc, float volume, String path, int sampleRate,
            int channelNum) {
        this.type = type;
        this.ssrc = ssrc;
        this.volume = volume;
        this.path = path;
        this.sampleRate = sampleRate;
        this.channelNum = channelNum;
    }

    public int getType() {
        return type;
    }

    public int getSsrc() {
        return ssrc;
    }

    public float getVolume() {
        return volume;
    }

    public String getPath() {
        return path;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelNum() {
        return channelNum;
    }

    @Override
    public String toString() {
        return "MixerSource{"
                + "mType=" + type
                + ",mSsrc=" + ssrc
                + ",mVolume=" + volume
                + ",mPath=" + path
                + ",mSampleRate=" + sampleRate
                + ",mChannelNum=" + channelNum
                + "}";
    }
}
