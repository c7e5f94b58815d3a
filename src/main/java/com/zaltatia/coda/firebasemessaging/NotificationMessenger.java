package com.zaltatia.coda.firebasemessaging;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import java.io.IOException;

/**
 * Send stores the context, data and pending intent in static fields that BuildBaseNotification and
 * Notify read. Concurrent Send calls would overwrite each other's state.
 */
public class NotificationMessenger {
    static final String TAG = "NotificationMessenger";
    static NotificationData _data;
    static PendingIntent _pendingIntent;
    static Context _context;

    public static void Send(Context c, NotificationData data, PendingIntent pendingIntent) {


        _context = c;
        _data = data;
        _pendingIntent = pendingIntent;

        String packageName = _context.getApplicationContext().getPackageName();
        Resources res = _context.getResources();


        // Based on the description given in the payload, create the notification regardless of the priority
        // If a image was given, use either the RemoteView for expanded styles or the BigPictureStyle

        NotificationCompat.Builder builder = BuildBaseNotification();

        /// Set the content text and title of the notification that will be displayed to the user
        builder.setContentTitle(data.Title);
        builder.setContentText(data.Description);
        // Both URLs present: custom views or BigPictureStyle. Only the expanded URL:
        // BigPictureStyle. Only a collapsed URL, or none: a plain title and text notification.
        if (data.ExpandedImageUrl != null && data.CollapsedImageUrl != null) {

            // we want to set the collapsed image and the expanded image at the same time.
            // Either use a big content view or a big picture style
            // The collapsed view will always be created the same way.

            int richIconResource = res.getIdentifier("rich_icon", "drawable", packageName);

            // getIdentifier returns 0 when a resource is absent, so lookup falls back from
            // rich_icon to notification_icon to the app_icon mipmap.
            if (richIconResource == 0) {
                richIconResource = res.getIdentifier("notification_icon", "drawable", packageName);
                if ( richIconResource == 0){
                    richIconResource = res.getIdentifier("app_icon", "mipmap", packageName);
                }
            }

            // Without big-picture style, both the collapsed and expanded states use the custom
            // layouts, with the icon set in each.
            if(!data.UseBigPictureStyle) {
                Bitmap largeIcon = BitmapFactory.decodeResource(_context.getResources(), richIconResource);
                RemoteViews collapsedView = new RemoteViews(c.getPackageName(), res.getIdentifier("view_notification_collapsed", "layout", packageName));
                RemoteViews expandedView = new RemoteViews(c.getPackageName(), res.getIdentifier("view_notification_expanded", "layout", packageName));

                collapsedView.setImageViewBitmap(res.getIdentifier("imgIcon", "id", packageName), largeIcon);
                expandedView.setImageViewBitmap(res.getIdentifier("imgIcon", "id", packageName), largeIcon);


                try
                {
                    // Download the Collapsed View Parameters
                    Log.d(TAG, "Download the collapsed image and set custom collapsed view");

                    // Picasso's get() downloads synchronously and blocks the calling thread.
                    // Picasso rejects it on the main thread.
                    collapsedView.setImageViewBitmap(
                            res.getIdentifier("imgBackground", "id", packageName)
                            , Picasso.get().load(data.CollapsedImageUrl).get());

                    // Set only after the collapsed download succeeds. A failure here also skips
                    // the expanded view.
                    builder.setCustomContentView(collapsedView);
                    // use the collapsed view for both the content and the heads-up view
                    builder.setCustomHeadsUpContentView(collapsedView);

                    // Download the Expanded View Parameters
                    Log.d(TAG, "Download the expanded image and set custom expanded view");

                    expandedView.setImageViewBitmap(
                            res.getIdentifier("imgBackgroundExpanded", "id", packageName)
                            , Picasso.get().load(data.ExpandedImageUrl).get());

                    builder.setCustomBigContentView(expandedView);
                }
                catch (IOException e)
                {
                    // An IOException keeps whatever views were already set, and the notification
                    // still posts with title and text.
                    Log.e(TAG,"IOException: " + e.getLocalizedMessage());
                }
            }
            else
            {
                Bitmap largeIcon = BitmapFactory.decodeResource(res, richIconResource);
                RemoteViews collapsedView = new RemoteViews(c.getPackageName(), res.getIdentifier("view_notification_collapsed", "layout", packageName));
                collapsedView.setImageViewBitmap(res.getIdentifier("imgIcon", "id", packageName), largeIcon);

                try {
                    Log.d(TAG, "Setting BigPictureStyle with imageURL: " + data.ExpandedImageUrl);
                    NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
                    // The big picture is fetched first, so if it fails the collapsed custom view
                    // is never applied either.
                    s.bigPicture(Picasso.get().load(data.ExpandedImageUrl).get());
                    s.setBigContentTitle(data.Title);
                    s.setSummaryText(data.Description);
                    builder.setStyle(s);


                    Log.d(TAG, "Download the collapsed image and set custom collapsed view");

                    collapsedView.setImageViewBitmap(
                            res.getIdentifier("imgBackground", "id", packageName)
                            , Picasso.get().load(data.CollapsedImageUrl).get());

                    builder.setCustomContentView(collapsedView);
                    // use the collapsed view for both the content and the heads-up view
                    builder.setCustomHeadsUpContentView(collapsedView);
                } catch (IOException e) {
                    Log.e(TAG,"IOException: " + e.getLocalizedMessage());
                }
            }
        }
        else if(data.ExpandedImageUrl != null)
        {
            try {
                Log.d(TAG, "Setting BigPictureStyle with imageURL: " + data.ExpandedImageUrl);
                NotificationCompat.BigPictureStyle s = new NotificationCompat.BigPictureStyle();
                s.bigPicture(Picasso.get().load(data.ExpandedImageUrl).get());
                s.setBigContentTitle(data.Title);
                s.setSummaryText(data.Description);
                builder.setStyle(s);
            } catch (IOException e) {
                Log.e(TAG,"IOException: " + e.getLocalizedMessage());
            }
        }

        Notify(builder);
    }

    private static void Notify(NotificationCompat.Builder builder)
    {
        NotificationManager notificationManager =
                (NotificationManager) _context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Every notification uses ID 0, so each new one replaces the one still showing.
        notificationManager.notify(0, builder.build());
    }

    /**
     * Build the base notification for the default channel with its small icon, color and priority.
     *
     * @return the notification builder
     */
    private static NotificationCompat.Builder BuildBaseNotification()
    {

        Resources res = _context.getResources();
        String packageName = _context.getApplicationContext().getPackageName();

        // Small icon falls back to the app_icon mipmap when the app defines no notification_icon
        // drawable.
        int smallIconResource = res.getIdentifier("notification_icon", "drawable", packageName);

        if (smallIconResource == 0) {
            smallIconResource = res.getIdentifier("app_icon", "mipmap", packageName);
        }

        // color resource for the small icon, with a fallback when the app defines none
        int colorResource = res.getIdentifier("notification_icon_small", "color", packageName);
        if( colorResource == 0)
        {
            // Uses this library's own fallback color when the app defines no
            // notification_icon_small color.
            colorResource = R.color.notification_icon_small_fallback;
        }
        int colorvalue = ContextCompat.getColor(_context, colorResource);

        // Empty when SetDefaultCodaChannel was never called. The importance below then resolves to
        // IMPORTANCE_DEFAULT.
        String channelID = CodaUtilities.GetDefaultChannelID(_context);
        int importance = CodaUtilities.GetImportanceForRegisteredChannel(channelID, _context);
        // Importances IMPORTANCE_MIN (1) to IMPORTANCE_MAX (5) become builder priorities
        // PRIORITY_MIN (-2) to PRIORITY_MAX (2); IMPORTANCE_NONE (0) also takes PRIORITY_MIN.
        int priority = Math.max(importance - NotificationManager.IMPORTANCE_DEFAULT, NotificationCompat.PRIORITY_MIN);

        Log.d(TAG, "Default ChannelID: " + channelID);
        Log.d(TAG, "Default Priority: " + priority);

        //Create the Notification to be shown
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(_context, channelID)
                        .setSmallIcon(smallIconResource)
                        .setAutoCancel(true)
                        .setNumber(1)
                        .setContentIntent(_pendingIntent)
                        .setColor(colorvalue) // Set the background color for the notification circle if supported
                        .setPriority(priority);

        return builder;
    }
}
