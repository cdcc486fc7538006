package com.prilavia.dance.ganesha;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

/**
 * Plays what Record heard through AudioTrack at a higher sample rate than it was recorded at,
 * which raises the voice, then sends Constants.MSG_RECORD so that recording is armed again.
 */
public class Playback extends Thread {

    /** The raised voice plays 1.6 times as fast as it was recorded. */
    public static final int SAMPLE_RATE = Record.SAMPLE_RATE * 8 / 5;

    private final Handler handler;
    private byte[] array;
    private int size;

    public Playback(Handler handler) {
        this.handler = handler;
    }

    public void setData(int size, byte[] array) {
        this.size = size;
        this.array = array;
    }

    @Override
    public void run() {
        int buffer_size = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT, buffer_size, AudioTrack.MODE_STREAM);
        try {
            track.play();
            track.write(array, 0, size);
            track.stop();
        } finally {
            track.release();
        }
        handler.sendEmptyMessage(Constants.MSG_RECORD);
    }
}
