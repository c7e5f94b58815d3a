package com.zaltatia.coda.firebasemessaging;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.ListenerService;

/**
 * The Coda Notifications SDK
 *
 * This class extends and overrides the Firebase ListenerService class.  When the application is in the
 * background and the message has a data payload, the plugin handles the formatting of the Notification,
 * custom layout, image download via picasso plugin, and the notification builder.
 */
public class MessagingService extends ListenerService {


    private static final String TAG = "CodaMessagingService";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived, From: " + remoteMessage.getFrom() + ", Is ApplicationInBackground: " + CodaUtilities.IsApplicationInTheBackground());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "onMessageReceived, Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            // The message's fields as a Bundle: the data payload with the sender, message id and
            // the rest, so the "clicked" flag can be added and the RemoteMessage rebuilt from it.
            Bundle data = remoteMessage.toIntent().getExtras();

            // In the background we post our own notification and mark it as a tap. In the
            // foreground the base service receives it with "clicked"="false".
            if (CodaUtilities.IsApplicationInTheBackground()) {
                data.putString("clicked", "true");
                sendNotification(getApplicationContext(), data);
            }
            else
            {
                data.putString("clicked", "false");
                super.onMessageReceived(new RemoteMessage(data));
            }
        }
        else
        {
            // A message with no data payload, such as a notification message in the foreground,
            // goes on to the base service as it came.
            super.onMessageReceived(remoteMessage);
        }
    }

    private void sendNotification(Context context, Bundle data) {
        Log.d(TAG, "sendNotification, createNotification: " + data);
        NotificationMessenger.Send(context, new NotificationData(context, data), GetPendingIntent(data));
    }

    private PendingIntent GetPendingIntent(Bundle data) {
        Intent intent = new Intent(this, EngagementActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(data);
        // Every notification uses request code 0. FLAG_ONE_SHOT lets the pending intent fire only
        // once; FLAG_UPDATE_CURRENT puts this message's extras in place of an earlier one's;
        // FLAG_IMMUTABLE keeps others from changing it, and API 31+ requires a mutability flag.
        return PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }



}
