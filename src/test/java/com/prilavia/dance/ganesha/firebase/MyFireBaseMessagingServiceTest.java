/*
 * Passes data messages straight to the messaging service and reads what it posts through the
 * shadow notification manager. A notification carries the app name as its title and the message as
 * its text, and its intent opens StartActivity with the AnotherActivity extra. No notification is
 * posted when REMOVE_ADS is stored as true. Two notifications keep pending intents with their own
 * extras, and sending one leaves the other uncancelled.
 */
package com.prilavia.dance.ganesha.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.RemoteMessage;
import com.prilavia.dance.ganesha.R;
import com.prilavia.dance.ganesha.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFireBaseMessagingServiceTest {

    /** Hands a data message to the service as the messaging host does. */
    static List<Notification> Receive(String text, String extra) {
        Bundle message = new Bundle();
        message.putString("from", "sender");
        message.putString("message", text);
        message.putString("image", "picture.png");
        message.putString("AnotherActivity", extra);
        // A new service is built for each message, and the message goes straight to
        // onMessageReceived.
        Robolectric.buildService(MyFireBaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage(message));
        Application app = RuntimeEnvironment.getApplication();
        // Returns every notification posted so far in the test, including those from earlier
        // calls, which is why Opens looks one up by its text.
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void aMessagePostsANotificationThatOpensStart() {
        List<Notification> posted = Receive("Aarti at seven", "aarti");
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Aarti at seven", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The saved intent is the one the pending intent will start.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("aarti", open.getStringExtra("AnotherActivity"));
    }

    @Test
    public void withAdsRemovedNoNotificationIsPosted() {
        // init must run before saving, since getInstance throws until then.
        FastSave.init(RuntimeEnvironment.getApplication());
        FastSave.getInstance().saveBoolean("REMOVE_ADS", true);
        assertTrue(Receive("Aarti at seven", "aarti").isEmpty());
    }

    /** The intent that the posted notification with text opens. */
    static PendingIntent Opens(List<Notification> posted, String text) {
        for (Notification notification : posted) {
            if (text.equals(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())) {
                return notification.contentIntent;
            }
        }
        // Fails with the text that no posted notification carries.
        throw new AssertionError(text);
    }

    @Test
    public void eachNotificationOpensStartWithItsOwnExtraAfterAnotherWasTapped() throws Exception {
        PendingIntent first = Opens(Receive("Aarti at seven", "aarti"), "Aarti at seven");
        PendingIntent second = Opens(Receive("A new wallpaper", "wallpaper"), "A new wallpaper");
        // The second notification keeps its own extra and does not take the first one's.
        assertEquals("wallpaper", shadowOf(second).getSavedIntent().getStringExtra("AnotherActivity"));
        first.send();
        // Sending the first pending intent leaves the second one usable.
        assertFalse(shadowOf(second).isCanceled());
    }
}
