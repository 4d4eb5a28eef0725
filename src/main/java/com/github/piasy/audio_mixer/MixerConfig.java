/*
 * Holds the settings for one mixing run: the input sources plus the output sample rate, channel
 * count and frame length in milliseconds. Fields are package-visible and also exposed through
 * getters. The sources list is stored and returned as given, with no copy, so later changes by a
 * caller show through. No value is checked, so zero or negative rates and durations are accepted.
 */
package com.github.piasy.audio_mixer;

import java.util.ArrayList;

public final class MixerConfig {
    final ArrayList<MixerSource> sources;
    final int outputSampleRate;
    final int outputChannelNum;
    final int frameDurationMs;

    public MixerConfig(ArrayList<MixerSource> sources, int outputSampleRate, int outputChannelNum,
            int frameDurationMs) {
        this.sources = sources;
        this.outputSampleRate = outputSampleRate;
        this.outputChannelNum = outputChannelNum;
        this.frameDurationMs = frameDurationMs;
    }
    public ArrayList<MixerSource> getSources() {
        return sources;
    }
    public int getOutputSampleRate() {
        return outputSampleRate;
    }
    public int getOutputChannelNum() {
        return outputChannelNum;
    }

    public int getFrameDurationMs() {
        return frameDurationMs;
    }

    @Override
    public String toString() {
        return "MixerConfig{"
                + "mSources=" + sources
                + ",mOutputSampleRate=" + outputSampleRate
                + ",mOutputChannelNum=" + outputChannelNum
                + ",mFrameDurationMs=" + frameDurationMs + "}";
    }
}
