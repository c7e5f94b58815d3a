// Small working replacement for the Firebase Unity SDK's MessageWriter: appends one line per
// message, with its sender, message id, opened flag, link and data, to a file in the app's files
// dir that the Unity side reads.
package com.google.firebase.messaging.cpp;

import android.content.Context;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.TreeMap;

public class MessageWriter {
    public static final String FILE_NAME = "firebase_unity_messages.txt";

    private static final MessageWriter INSTANCE = new MessageWriter();

    public static MessageWriter defaultInstance() {
        return INSTANCE;
    }

    public synchronized void writeMessage(Context context, RemoteMessage message, boolean notificationOpened, Uri linkUrl) {
        String line = "from=" + message.getFrom() + " id=" + message.getMessageId()
                + " opened=" + notificationOpened + " link=" + linkUrl
                + " data=" + new TreeMap<>(message.getData()) + "\n";
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), FILE_NAME), true)) {
            writer.write(line);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
