/*
 * A short-lived activity that opens when a notification is tapped. It logs the intent extras and
 * rebuilds a RemoteMessage from them, then passes that message to the Firebase C++ MessageWriter.
 * After that it starts the app's launcher activity and finishes itself. The launcher class is
 * found through the package manager's launch intent for this package.
 */
package com.zaltatia.coda.firebasemessaging;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.MessageWriter;

public class EngagementActivity extends Activity {
    private static String TAG = "CodaFirebaseMessagingEngagementActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            Log.d(TAG, "Intent extras: " + extras);
            for (String key : extras.keySet()) {
                Log.d(TAG, key + " = \"" + extras.get(key) + "\"");
            }

            // The extras are the message fields MessagingService put on the pending intent,
            // including its added "clicked" flag.
            RemoteMessage remoteMessage = new RemoteMessage(extras);
            MessageWriter writer = MessageWriter.defaultInstance();
            Log.d(TAG, "Write the message to the FirebaseMessaging Unity SDK");
            writer.writeMessage(this, remoteMessage, true, null);
        }

        Log.d(TAG, "Launch Activity");
        Intent intent = new Intent(this, getMainActivityClass());
        startActivity(intent);
        finish();
    }

    private Class<?> getMainActivityClass() {
        String packageName = getPackageName();
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        try {
            // A null launch intent or component throws NullPointerException here, which the catch
            // turns into a null result.
            String className = launchIntent.getComponent().getClassName();
            return Class.forName(className);
        } catch (Exception e) {
            Log.e(TAG, "Unable to find Main Activity Class");
            return null;
        }
    }
}
