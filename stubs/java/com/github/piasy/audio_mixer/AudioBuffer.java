// Stand-in for the audio mixing library's output: mixed 16-bit little-endian PCM bytes.
package com.github.piasy.audio_mixer;

public final class AudioBuffer {
    private final byte[] buffer;
    private final int size;

    AudioBuffer(byte[] buffer, int size) {
        this.buffer = buffer;
        this.size = size;
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getSize() {
        return size;
    }
}
