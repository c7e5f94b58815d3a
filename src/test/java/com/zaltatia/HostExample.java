/*
 * Runs the whole flow end to end under Robolectric and prints what each side received. It loads a
 * game page through JavaScriptPluginWrapper and drives the page's bridge, answering Unity's
 * ValidateSpin along the way. It then registers a default notification channel and delivers two
 * Firebase data messages, one in the foreground and one in the background with images from
 * ImageServer. Finally it taps the posted notification and prints the file MessageWriter appended
 * to. Unity's side is observed through ShadowLog, because UnityPlayer.UnitySendMessage logs each
 * message under UnityPlayer.TAG. The steps depend on order: the notification exists only after the
 * background delivery.
 */
package com.zaltatia;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.MessageWriter;
import com.squareup.picasso.PicassoProvider;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.zaltatia.coda.firebasemessaging.CodaUtilities;
import com.zaltatia.coda.firebasemessaging.EngagementActivity;
import com.zaltatia.coda.firebasemessaging.ImageServer;
import com.zaltatia.coda.firebasemessaging.MessagingService;
import com.zaltatia.coda.firebasemessaging.R;
import com.zaltatia.htmllibrary.JavaScriptBridge;
import com.zaltatia.htmllibrary.JavaScriptPluginWrapper;
import com.zaltatia.htmllibrary.WebViewCustomLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The start: plays the hosts (Unity's C# side, the game page, Android and Firebase) around both
 * libraries and prints what each side received. Run with: mvn -q test -Dtest=HostExample
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Count of Unity log entries already printed. ShadowLog returns the whole list on every call,
     * so unity() starts at this index. For example, after the first call prints GameLoadingEnded
     * and ValidateSpin, the count is 2 and the second call starts at SpinComplete.
     */
    private int unitySeen = 0;

    /** Prints the messages Unity received since the last call, and answers a ValidateSpin. */
    private void unity(JavaScriptPluginWrapper wrapper) {
        List<ShadowLog.LogItem> received = ShadowLog.getLogsForTag(UnityPlayer.TAG);
        for (ShadowLog.LogItem item : received.subList(unitySeen, received.size())) {
            System.out.println("Unity received:  " + item.msg);
            // Plays Unity's reply to the page's spin check; the wrapper tests expect
            // OnValidateSpin(true) to load javascript:OnValidateSpin(true), which the next page
            // print shows.
            if (item.msg.contains(".ValidateSpin(")) {
                wrapper.OnValidateSpin(true);
            }
            // Advanced per printed item, so a later call does not print or answer the same message
            // twice.
            unitySeen++;
        }
    }

    /**
     * Sets this process's importance in the shadow ActivityManager so MessagingService sees the
     * app as foreground or background. It then runs onMessageReceived on a separate thread and
     * blocks until it ends. Because it waits, the notification or the Unity file line is complete
     * on return, and a failure in the service surfaces here as an ExecutionException.
     */
    private static void deliver(Application app, boolean foreground, Bundle data) throws Exception {
        RunningAppProcessInfo process = new RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.importance = foreground ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Replaces the whole process list with this single entry, so a later call switches the
        // state instead of adding to it.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        MessagingService service = Robolectric.setupService(MessagingService.class);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        // Written as a Callable (returning null) so get() can rethrow checked exceptions from the
        // service.
        worker.submit(() -> {
            service.onMessageReceived(new RemoteMessage(data));
            return null;
        }).get();
        worker.shutdown();
        System.out.println("Firebase delivered a data message, app in the " + (foreground ? "foreground" : "background"));
    }

    /**
     * Inflates the RemoteViews into real views and describes the layout name and the image size,
     * e.g. "view_notification_expanded with a 512x256 image". It returns "none" when the
     * notification has no custom view, which MessagingTest expects after a failed download. The
     * cast assumes the image holds a BitmapDrawable.
     */
    private static String views(RemoteViews views, int imageId) {
        if (views == null) {
            return "none";
        }
        Application app = RuntimeEnvironment.getApplication();
        ImageView image = views.apply(app, null).findViewById(imageId);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        return app.getResources().getResourceEntryName(views.getLayoutId()) + " with a "
                + bitmap.getWidth() + "x" + bitmap.getHeight() + " image";
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();

        // Unity's C# side: hands in the launcher activity and opens the game view.
        JavaScriptPluginWrapper.mainActivity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // mainActivity is set first because Init works against that activity; the wrapper tests
        // use the same order.
        JavaScriptPluginWrapper wrapper = JavaScriptPluginWrapper.getInstance();
        wrapper.Init("WebViewHelper");
        wrapper.LoadURL("https://games.example/slot/index.html");
        // The game layout is looked up by its fixed id, and the web view is its first child.
        ViewGroup layout = JavaScriptPluginWrapper.mainActivity.findViewById(WebViewCustomLayout.GAME_VIEW_LAYOUT_ID);
        // The shadow keeps the last URL loaded, so both the page load and later javascript:
        // commands are read from it.
        ShadowWebView page = shadowOf((android.webkit.WebView) layout.getChildAt(0));
        System.out.println("Page loaded:     " + page.getLastLoadedUrl());

        // The game page calls the bridge.
        JavaScriptBridge bridge = (JavaScriptBridge) page.getJavascriptInterface("CallNativeFunction");
        bridge.GameLoadingEnded();
        bridge.ValidateSpin("{\"bet\":5}");
        // Prints GameLoadingEnded and ValidateSpin and answers the spin, so the following line
        // shows the page's OnValidateSpin call.
        unity(wrapper);
        System.out.println("Page received:   " + page.getLastLoadedUrl());
        bridge.SpinComplete("{\"win\":20}");
        bridge.UpdateBalance("1020");
        unity(wrapper);
        // Per the wrapper tests, the first pause loads javascript:OnPauseGame().
        wrapper.PauseGame();
        System.out.println("Page received:   " + page.getLastLoadedUrl());

        // Unity's C# side registers the default notification channel.
        CodaUtilities.RegisterNotificationChannel(app, "offers", "Offers", "Daily offers", "IMPORTANCE_HIGH");
        CodaUtilities.SetDefaultCodaChannel(app, "offers");
        System.out.println("Default channel: " + CodaUtilities.GetDefaultChannelID(app) + ", importance "
                + CodaUtilities.GetImportanceForRegisteredChannel("offers", app));

        // Android and Firebase: data messages in the foreground and in the background.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // try-with-resources stops the server after both deliveries; the images are already
        // fetched by then because deliver waits for the service.
        try (ImageServer images = new ImageServer()) {
            Bundle data = new Bundle();
            data.putString("from", "1234567890");
            data.putString("title", "Free spins waiting");
            data.putString("body", "Tap to play");
            // In the foreground MessagingTest expects no notification, only a line in the Unity
            // file with opened=false.
            deliver(app, true, data);
            // The same Bundle is reused, so the background message carries the title, the body and
            // both image URLs.
            data.putString("collapsed_image_url", images.url("/256x64.png"));
            data.putString("image_url", images.url("/512x256.png"));
            deliver(app, false, data);
        }
        // Notification id 0 is the one the tests read; here it is the background message's.
        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        System.out.println("Notification:    " + notification.extras.getString(Notification.EXTRA_TITLE) + " / "
                + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + ", collapsed view "
                + views(notification.contentView, R.id.imgBackground) + ", expanded view "
                + views(notification.bigContentView, R.id.imgBackgroundExpanded));

        // The player taps the notification.
        notification.contentIntent.send();
        // Sending the content intent records an activity start on the shadow application, and
        // building EngagementActivity with that intent runs its handling.
        Intent tap = shadowOf(app).getNextStartedActivity();
        EngagementActivity engagement = Robolectric.buildActivity(EngagementActivity.class, tap).setup().get();
        // MessagingTest expects EngagementActivity to start the launcher, UnityPlayerActivity.
        System.out.println("Tap opened:      " + shadowOf(engagement).getNextStartedActivity().getComponent().getClassName());
        // Expected to hold the foreground line and the tap's line with opened=true.
        System.out.print("Firebase Unity SDK file:\n" + new String(Files.readAllBytes(
                new File(app.getFilesDir(), MessageWriter.FILE_NAME).toPath())));
    }
}
