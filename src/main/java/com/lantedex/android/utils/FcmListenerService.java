package com.lantedex.android.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.lantedex.android.EventsActivity;
import com.smartlocalizav2.R;

import java.util.Map;

/**
 * Turns every incoming FCM data message into a notification and bumps the unread badge count.
 * Firebase hands messages and new tokens to the one service that takes MESSAGING_EVENT, so this
 * one extends FirebaseInstanceIDService for the tokens.
 */
public class FcmListenerService extends FirebaseInstanceIDService {

    private static final String TAG = FcmListenerService.class.getSimpleName();
    private static final String CHANNEL_ID = "events";
    /**
     * Resolved at construction, so MainApplication.onCreate must already have set the instance.
     */
    private MyPreferenceManager  prefs = MainApplication.get().getPrefManager();

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only the data payload is read, so title and content must be sent as data keys "title"
        // and "content"; missing keys give null text.
        sendNotification(remoteMessage);
        Log.d("test", "message was received");

    }

    /**
     * Create and show a simple notification containing the received message.
     *
     * @param remoteMessage message received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        Map<String,String> data = remoteMessage.getData();
        String title = data.get("title");
        String text = data.get("content");

        Intent intent = new Intent(this, EventsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // From Android S onward a PendingIntent must declare mutability, so FLAG_MUTABLE is
        // required there; older versions use FLAG_ONE_SHOT instead.
        int flags;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_MUTABLE;
        }
        else {
            flags = PendingIntent.FLAG_ONE_SHOT;
        }

        // Request code 0 with the same intent means every notification shares and updates one
        // PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                flags);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setTicker(title)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setLargeIcon(BitmapFactory.decodeResource(getApplicationContext().getResources(),
                        R.mipmap.ic_launcher))
                .setContentTitle(title)
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.events_channel), NotificationManager.IMPORTANCE_HIGH));

        // The fixed id 100 makes each new message replace the previous notification rather than
        // stack.
        notificationManager.notify(100, notificationBuilder.build());

        // The count is incremented and then a local broadcast tells listening screens to refresh
        // their badge.
        prefs.setKeyNotificationsCount(prefs.getKeyNotificationsCount()+1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(MyPreferenceManager.NOTIFICATION_BADGE));
    }

    /**
     * @param chatId    id of chat
     * @param fromUser  sender's name
     * @param message   sender's message
     * @param avatar    sender's avatar
     */
    public void receiveMessage(
            String chatId,
            String fromUser,
            String message,
            int avatar,
            int notificationType
    ) {

    }
}
