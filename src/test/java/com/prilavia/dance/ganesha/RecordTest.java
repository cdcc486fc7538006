/*
 * Checks that a recorder fed a sound that never goes quiet sends a single playback message once it
 * holds the longest delay's worth of audio, and then stops its thread. The audio source fills
 * every read with repeats of a loud sample, and the handler copies each message it receives.
 */
package com.prilavia.dance.ganesha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    @Test
    public void aSoundThatDoesNotStopIsSentAtTheLongestDelay() throws Exception {
        byte[] loud = EditorActivityTest.Loud();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // The modulo wraps the sample so that a read of any size is filled.
                    data[offset + i] = loud[i % loud.length];
                }
                return size;
            }
        });
        List<Message> sent = new ArrayList<>();
        Record record = new Record(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles msg after handleMessage returns, so a copy is kept instead.
                sent.add(Message.obtain(msg));
            }
        });
        record.start();
        record.startRecord();
        EditorActivityTest.Await(() -> !sent.isEmpty());
        record.close();

        assertEquals(Constants.MSG_PLAYBACK, sent.get(0).what);
        Bundle data = sent.get(0).getData();
        int size = data.getInt(Constants.DATA_SIZE);
        // The byte count of MAX_DELAY milliseconds at two bytes per sample; a rate of 8000 and 500
        // ms, for example, gives 8000 * 2 * 500 / 1000 = 8000.
        int longest = Record.SAMPLE_RATE * 2 * Constants.MAX_DELAY / 1000;
        // The size may run past the limit by up to one read of fewer than 16384 bytes.
        assertTrue(size >= longest && size < longest + 16384);
        assertEquals(size, data.getByteArray(Constants.DATA_ARRAY).length);
        assertFalse(record.isRec());
        assertFalse(record.isAlive());
    }
}
