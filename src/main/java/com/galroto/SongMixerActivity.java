package com.galroto;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * Reads a file as big-endian 16-bit samples and streams them to an AudioTrack at 11025 Hz mono.
 */
public class SongMixerActivity extends Activity {


    /**
     * volatile so that setPlaying(false) from another thread is seen by the loop in run().
     */
    private volatile boolean playing; // are we playing yet?
    private File fileName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_mixer);

    }



    public SongMixerActivity() {
        setPlaying(false);
    }



    /**
     * Blocks the calling thread and keeps writing the same samples until playing becomes false. A
     * 44100-byte file gives 22050 samples, which is about 2 seconds at 11025 Hz.
     */
    public void run() {

        // set the buffer size
        int buffersize = (int) (fileName.length() / 2);
        // one 16-bit sample per slot
        short[] audio = new short[buffersize];
        try {
            // input stream for the selected file
            InputStream inputStream = new FileInputStream(fileName);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(
                    inputStream);
            DataInputStream dataInputStream = new DataInputStream(
                    bufferedInputStream);

            int i = 0;
            // DataInputStream.readShort reads two bytes, high byte first; an odd last byte is
            // left out.
            while (dataInputStream.available() > 1) {
                audio[i] = dataInputStream.readShort();
                i++;
            }
            dataInputStream.close();

            // the audiotrack obj (AudioManager.STREAM_MUSIC), 16-bit
            // PCM samples, buffer size,
            // stream mode, and mono playback
            AudioTrack audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                    11025, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, buffersize,
                    AudioTrack.MODE_STREAM);

            audioTrack.play(); // start audio
            // playback audio

            while (playing) {

                audioTrack.write(audio, 0, buffersize);

            }
            audioTrack.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public void setFileName(File file) {
        this.fileName = file;
    }

    public File getFileName() {
        return fileName;
    }


    public void setPlaying(boolean b) {

        playing = b;
    }

    public boolean isPlaying() {

        return playing;
    }


}
