/*
 * Tests MessagingService and CodaUtilities through Robolectric shadows. Each message test first
 * sets the process importance, then delivers a data message on a worker thread. It then checks the
 * notification posted with id 0 or the line that MessageWriter appended to its file. setUp
 * registers an "offers" channel with high importance and makes it the default. Each test gets its
 * own ImageServer, closed in tearDown. Image URLs name their size, so a width of 40 or 80 shows
 * which URL ended in which view.
 */
package com.zaltatia.coda.firebasemessaging;

import static android.app.NotificationManager.IMPORTANCE_DEFAULT;
import static android.app.NotificationManager.IMPORTANCE_HIGH;
import static android.app.NotificationManager.IMPORTANCE_LOW;
import static android.app.NotificationManager.IMPORTANCE_MAX;
import static android.app.NotificationManager.IMPORTANCE_MIN;
import static android.app.NotificationManager.IMPORTANCE_NONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.messaging.cpp.MessageWriter;
import com.squareup.picasso.PicassoProvider;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class MessagingTest {
    private Application app;
    private NotificationManager notificationManager;
    private ImageServer images;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        notificationManager = app.getSystemService(NotificationManager.class);
        // Sets up Picasso's content provider, which Picasso uses to get its context before it
        // downloads any image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        images = new ImageServer();
        CodaUtilities.RegisterNotificationChannel(app, "offers", "Offers", "Daily offers", "IMPORTANCE_HIGH");
        CodaUtilities.SetDefaultCodaChannel(app, "offers");
    }

    @After
    public void tearDown() {
        images.close();
    }

    private void setAppInForeground(boolean foreground) {
        RunningAppProcessInfo process = new RunningAppProcessInfo();
        process.pid = Process.myPid();
        process.importance = foreground ? RunningAppProcessInfo.IMPORTANCE_FOREGROUND : RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
    }

    /** Delivers a data message to MessagingService on a worker thread, as Firebase does. */
    private void deliver(String... keysAndValues) throws Exception {
        Bundle data = new Bundle();
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        // A fresh service is created for each delivery.
        MessagingService service = Robolectric.setupService(MessagingService.class);
        ExecutorService worker = Executors.newSingleThreadExecutor();
        try {
            worker.submit(() -> {
                service.onMessageReceived(new RemoteMessage(data));
                return null;
            }).get();
        } finally {
            // The worker is shut down even when the service throws, so no thread is left running.
            worker.shutdown();
        }
    }

    /**
     * The tests expect every post to use id 0, so after several deliveries this returns the latest
     * notification.
     */
    private Notification posted() {
        return shadowOf(notificationManager).getNotification(0);
    }

    private String unityFile() throws Exception {
        File file = new File(app.getFilesDir(), MessageWriter.FILE_NAME);
        // An empty string means nothing was handed to the Unity side.
        return file.exists() ? new String(Files.readAllBytes(file.toPath())) : "";
    }

    private int imageWidth(RemoteViews views, int id) {
        ImageView image = views.apply(app, null).findViewById(id);
        return ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth();
    }

    /**
     * A BigPictureStyle notification is recognised by the template class name stored in its
     * extras.
     */
    private boolean isBigPicture(Notification notification) {
        return Notification.BigPictureStyle.class.getName().equals(notification.extras.getString(Notification.EXTRA_TEMPLATE));
    }

    @Test
    public void notificationSettings() {
        // Robolectric reports notifications as enabled until the shadow is told otherwise.
        assertTrue(CodaUtilities.IsNotificationEnabled(app));
        shadowOf(notificationManager).setNotificationsEnabled(false);
        assertFalse(CodaUtilities.IsNotificationEnabled(app));
        assertEquals("offers", CodaUtilities.GetDefaultChannelID(app));
        assertEquals(IMPORTANCE_HIGH, notificationManager.getNotificationChannel("offers").getImportance());
        assertEquals(IMPORTANCE_HIGH, CodaUtilities.GetImportanceForRegisteredChannel("offers", app));
        // A channel that was never registered reports the default importance.
        assertEquals(IMPORTANCE_DEFAULT, CodaUtilities.GetImportanceForRegisteredChannel("unregistered", app));
    }

    @Test
    public void importanceNamesGiveTheirValuesAndOthersTheDefault() {
        // The last two names are expected to fall back to the default: the match is
        // case-sensitive, and an empty name has no match.
        String[] names = {"IMPORTANCE_DEFAULT", "IMPORTANCE_HIGH", "IMPORTANCE_LOW", "IMPORTANCE_MAX",
                "IMPORTANCE_MIN", "IMPORTANCE_NONE", "importance_high", ""};
        int[] values = {IMPORTANCE_DEFAULT, IMPORTANCE_HIGH, IMPORTANCE_LOW, IMPORTANCE_MAX,
                IMPORTANCE_MIN, IMPORTANCE_NONE, IMPORTANCE_DEFAULT, IMPORTANCE_DEFAULT};
        for (int i = 0; i < names.length; i++) {
            // Each name gets its own channel, so one registration cannot affect another's result.
            CodaUtilities.RegisterNotificationChannel(app, "channel" + i, "Channel", "", names[i]);
            assertEquals(names[i], values[i], notificationManager.getNotificationChannel("channel" + i).getImportance());
            assertEquals(names[i], values[i], CodaUtilities.GetImportanceForRegisteredChannel("channel" + i, app));
        }
    }

    @Test
    public void foregroundMessageGoesToTheUnitySdkNotClicked() throws Exception {
        setAppInForeground(true);
        deliver("from", "1234", "google.message_id", "m1", "title", "Free spins waiting", "body", "Tap to play");
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        // Data keys appear sorted because MessageWriter copies them into a TreeMap. The service
        // adds clicked=false, and from and google.message_id show only as sender and id, not in
        // data.
        assertEquals("from=1234 id=m1 opened=false link=null data={body=Tap to play, clicked=false, title=Free spins waiting}\n", unityFile());
    }

    @Test
    public void backgroundMessagePostsANotificationThatOpensEngagementActivity() throws Exception {
        setAppInForeground(false);
        deliver("body", "Tap to play");
        Notification notification = posted();
        assertEquals("offers", notification.getChannelId());
        assertEquals(Notification.PRIORITY_HIGH, notification.priority);
        // With no title in the message, "Casino" is expected.
        assertEquals("Casino", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to play", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(EngagementActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        // A background message writes nothing for Unity until the notification is tapped.
        assertEquals("", unityFile());
    }

    @Test
    public void notificationMessageInTheForegroundGoesToTheUnitySdk() throws Exception {
        setAppInForeground(true);
        // gcm.n.e=1 marks a notification message. Its gcm.notification keys do not appear in the
        // data map, so the expected line has data={}, and in the foreground nothing is posted.
        deliver("from", "1234", "google.message_id", "m1", "gcm.n.e", "1", "gcm.notification.body", "Tap to play");
        assertTrue(shadowOf(notificationManager).getAllNotifications().isEmpty());
        assertEquals("from=1234 id=m1 opened=false link=null data={}\n", unityFile());
    }

    @Test
    public void bothImageUrlsGiveCustomViewsWithTheDownloadedImages() throws Exception {
        setAppInForeground(false);
        deliver("title", "Jackpot", "body", "Spin now",
                "collapsed_image_url", images.url("/40x10.png"), "image_url", images.url("/80x40.png"));
        Notification notification = posted();
        assertEquals(R.layout.view_notification_collapsed, notification.contentView.getLayoutId());
        assertEquals(40, imageWidth(notification.contentView, R.id.imgBackground));
        assertEquals(R.layout.view_notification_expanded, notification.bigContentView.getLayoutId());
        assertEquals(80, imageWidth(notification.bigContentView, R.id.imgBackgroundExpanded));
        assertEquals("Jackpot", notification.extras.getString(Notification.EXTRA_TITLE));
        // Both URLs without show_text give custom views rather than BigPictureStyle.
        assertFalse(isBigPicture(notification));
    }

    @Test
    public void bigPictureStyleOnlyForShowTextExactlyTrueOrImageUrlAlone() throws Exception {
        setAppInForeground(false);
        String collapsed = images.url("/40x10.png");
        String expanded = images.url("/80x40.png");

        deliver("collapsed_image_url", collapsed, "image_url", expanded, "show_text", "true");
        assertTrue(isBigPicture(posted()));
        // With show_text exactly "true", the 80-wide expanded image becomes the big picture and
        // the 40-wide image stays in the collapsed view.
        assertEquals(80, ((Bitmap) posted().extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
        assertEquals(40, imageWidth(posted().contentView, R.id.imgBackground));

        // "TRUE" does not match, so the custom views are used instead.
        deliver("collapsed_image_url", collapsed, "image_url", expanded, "show_text", "TRUE");
        assertFalse(isBigPicture(posted()));

        // image_url alone also gives BigPictureStyle.
        deliver("image_url", expanded);
        assertTrue(isBigPicture(posted()));
        assertEquals(80, ((Bitmap) posted().extras.getParcelable(Notification.EXTRA_PICTURE)).getWidth());
    }

    @Test
    public void failedDownloadStillPostsTitleAndText() throws Exception {
        setAppInForeground(false);
        // /missing.png gets a 404. Both custom views are expected to be absent, even though the
        // expanded image downloads.
        deliver("title", "Broken image", "body", "Still here",
                "collapsed_image_url", images.url("/missing.png"), "image_url", images.url("/80x40.png"));
        Notification notification = posted();
        assertEquals("Broken image", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Still here", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(notification.contentView);
        assertNull(notification.bigContentView);
    }

    @Test
    public void tapHandsTheLatestPayloadToUnityAndOpensTheLauncher() throws Exception {
        setAppInForeground(false);
        deliver("title", "Free spins waiting");
        // The second message replaces the first under id 0, so the tap is expected to hand over
        // m2's payload, with opened=true and clicked=true.
        deliver("from", "1234", "google.message_id", "m2", "title", "Broken image", "body", "Still here");
        posted().contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();

        EngagementActivity activity = Robolectric.buildActivity(EngagementActivity.class, tap).setup().get();
        assertEquals("from=1234 id=m2 opened=true link=null data={body=Still here, clicked=true, title=Broken image}\n", unityFile());
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // EngagementActivity finishes itself after starting the launcher.
        assertTrue(activity.isFinishing());
    }
}
