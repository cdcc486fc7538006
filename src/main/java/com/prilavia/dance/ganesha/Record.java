package com.prilavia.dance.ganesha;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;

/**
 * Listens on the microphone (16-bit mono PCM) on a worker thread of its own. Once armed by
 * startRecord, it keeps the first sound loud enough to pass THRESHOLD until silence returns, at
 * most Constants.MAX_DELAY ms, then disarms and sends Constants.MSG_PLAYBACK with the bytes under
 * Constants.DATA_ARRAY and their count under Constants.DATA_SIZE.
 */
public class Record {

    public static final int SAMPLE_RATE = 11025;
    /** Mean sample level above which a read counts as sound. */
    static final int THRESHOLD = 1000;
    /** How long the quiet after a sound lasts before the sound is sent. */
    static final int SILENCE_MS = 300;

    private final Handler handler;
    private volatile boolean listening = false;
    private volatile boolean recording = false;
    private Thread worker;

    public Record(Handler handler) {
        this.handler = handler;
    }

    /** Starts listening on a new worker thread, unless one still runs. */
    public synchronized void start() {
        if (isAlive()) {
            return;
        }
        listening = true;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                Listen();
            }
        }, "Record");
        worker.start();
    }

    public boolean isAlive() {
        Thread thread = worker;
        return thread != null && thread.isAlive();
    }

    public void startRecord() {
        recording = true;
    }

    public void stopRecord() {
        recording = false;
    }

    public boolean isRec() {
        return recording;
    }

    /** Ends listening and waits until the worker has released the AudioRecord. */
    public void close() {
        listening = false;
        recording = false;
        Thread thread = worker;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void Listen() {
        int buffer_size = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer_size * 2);
        byte[] buffer = new byte[buffer_size];
        ByteArrayOutputStream sound = new ByteArrayOutputStream();
        int max_bytes = SAMPLE_RATE * 2 * Constants.MAX_DELAY / 1000;
        int silence_bytes = SAMPLE_RATE * 2 * SILENCE_MS / 1000;
        int quiet_bytes = 0;
        try {
            audioRecord.startRecording();
            while (listening) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    break;
                }
                if (!recording) {
                    sound.reset();
                    continue;
                }
                boolean loud = Level(buffer, read) > THRESHOLD;
                if (sound.size() == 0 && !loud) {
                    continue;
                }
                sound.write(buffer, 0, read);
                quiet_bytes = loud ? 0 : quiet_bytes + read;
                if (quiet_bytes >= silence_bytes || sound.size() >= max_bytes) {
                    recording = false;
                    Message msg = handler.obtainMessage(Constants.MSG_PLAYBACK);
                    Bundle data = new Bundle();
                    data.putByteArray(Constants.DATA_ARRAY, sound.toByteArray());
                    data.putInt(Constants.DATA_SIZE, sound.size());
                    msg.setData(data);
                    handler.sendMessage(msg);
                    sound.reset();
                    quiet_bytes = 0;
                }
            }
            audioRecord.stop();
        } finally {
            audioRecord.release();
        }
    }

    /** The mean absolute value of the little-endian 16-bit samples in the first length bytes. */
    static int Level(byte[] buffer, int length) {
        long sum = 0;
        for (int i = 0; i + 1 < length; i += 2) {
            sum += Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
        }
        return (int) (sum / Math.max(1, length / 2));
    }
}
