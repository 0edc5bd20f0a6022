/*
 * Logs each incoming push message: its sender, the message itself, and its data and notification
 * payloads. sendNotification builds a tappable system notification that opens MainActivity.
 */
package com.alvenix.certmodule.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.fsn.cauly.blackdragoncore.MainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alvenix.certmodule.R;
import com.alvenix.certmodule.utils.CertLog;

public class PushMessagingService extends FirebaseMessagingService
{
    /**
     * Only logs; no notification is shown from here.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        CertLog.d ("From: " + remoteMessage.getFrom());
        CertLog.d (remoteMessage.toString ());
        CertLog.d (remoteMessage.getNotification() + "");

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            CertLog.d("Message data payload: " + remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null)
        {
            CertLog.d("Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Request code 0 and FLAG_ONE_SHOT make a pending intent that fires once, and
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity. The notification
     * uses the default notification sound and closes itself when tapped.
     */
    private void sendNotification(String messageBody)
    {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
            .setSmallIcon(R.drawable.kakao)
            .setContentTitle("FCM Message")
            .setContentText(messageBody)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 0 makes each new notification replace the previous one instead of adding
        // another.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
