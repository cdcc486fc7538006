/*
 * Receives Firebase Cloud Messaging messages and, unless REMOVE_ADS is set in FastSave, turns
 * their data payload into a notification. The message text fills the title's body. The
 * AnotherActivity value rides as an extra on a StartActivity intent that runs when the user taps.
 * The large icon comes from the launcher drawable, and random numbers pick both the notification
 * id and the PendingIntent request code. getBitmapfromUrl can download and decode an image from a
 * URL, returning null on failure.
 */
package com.prilavia.dance.ganesha.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.prilavia.dance.ganesha.R;
import com.prilavia.dance.ganesha.StartActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyFireBaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "FirebaseMessageService";
    /**
     * Reassigned to the launcher icon on each received message.
     */
    Bitmap bitmap;
    /**
     * Only assigned on Android O and later, where notifications need a channel.
     */
    String channel_id;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if data message has payload contain (notification data).
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Data map lookups return null for absent keys, and those nulls are passed on unchanged.
        String message = remoteMessage.getData().get("message");
        String image_url = remoteMessage.getData().get("image");
        String extra_data = remoteMessage.getData().get("AnotherActivity");

        // Customize notification
        try {
            bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            // A service can start without any activity having initialized FastSave, so it is set
            // up here before the read.
            FastSave.init(getApplicationContext());
            // When REMOVE_ADS is true, no notification is shown at all.
            if(!FastSave.getInstance().getBoolean("REMOVE_ADS")){
                sendNotification(message, bitmap, extra_data);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Notification:", "App Crash!");
        }
    }
    private void sendNotification(String messageBody, Bitmap image, String extra_data) {
        NotificationCompat.Builder notificationBuilder= new NotificationCompat.Builder(this);
        // Channels exist only from API 26; creating one with an existing id keeps that channel and
        // may only update its name and description.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            channel_id="id_product";
            CharSequence name="Product";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel=new NotificationChannel(channel_id,name,importance);
            mChannel.setDescription("Notifications regarding our products");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mNotificationManager.createNotificationChannel(mChannel);
            notificationBuilder.setChannelId(channel_id);
        }
        Intent intent;

        intent = new Intent(this, StartActivity.class);
        // If StartActivity is already in the task, the activities above it are cleared and it
        // receives the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity",extra_data);
        // FLAG_ONE_SHOT lets this PendingIntent be sent only once. A random request code gives each
        // notification a PendingIntent of its own, with its own extra.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, getRandomInteger(Integer.MAX_VALUE, 0), intent,
                PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        int icon = getNotificationIcon();

        notificationBuilder.setLargeIcon(image);
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText(messageBody);
        NotificationCompat.BigTextStyle bigtextstyle = new NotificationCompat.BigTextStyle();
        bigtextstyle.bigText(messageBody);
        notificationBuilder.setStyle(bigtextstyle);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Ids fall in 0 to 999, so successive notifications usually stay side by side; a repeated
        // id replaces the earlier one.
        notificationManager.notify(getRandomInteger(1000,0), notificationBuilder.build());
    }public int getRandomInteger(int maximum, int minimum){

        // Result lies in [minimum, maximum): for example, maximum 1000, minimum 0 and
        // Math.random() 0.9995 give 999.5, truncated to 999.
        return ((int) (Math.random()*(maximum - minimum))) + minimum;

    }

    private int getNotificationIcon() {
        // From API 21, small icons are drawn as a white alpha mask, so a separate status-bar
        // drawable is used there.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_state_notify : R.drawable.ic_launcher;
    }
    /**
     * Blocking network read, so it must run off the main thread; it returns null if any step
     * throws, and decodeStream also yields null for undecodable data.
     */
    public Bitmap getBitmapfromUrl(String imageUrl) {
        try {
            URL url = new URL(imageUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;

        }
    }
}
