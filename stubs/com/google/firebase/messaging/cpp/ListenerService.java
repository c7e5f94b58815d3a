// Small working replacement for the Firebase Unity SDK's ListenerService: the Service that Firebase
// delivers messages to. A received message goes on to the Unity side as not opened.
package com.google.firebase.messaging.cpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.google.firebase.messaging.RemoteMessage;

public class ListenerService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
        MessageWriter.defaultInstance().writeMessage(this, message, false, null);
    }
}
