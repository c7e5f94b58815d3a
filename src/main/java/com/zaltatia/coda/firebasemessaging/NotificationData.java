/*
 * Reads a notification's display fields from a message Bundle once, at construction, into final
 * fields. A missing title falls back to the app's label, while body and image URLs stay null when
 * absent.
 */
package com.zaltatia.coda.firebasemessaging;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class NotificationData
{
    private static final String TAG = "NotificationData";

    public final String Title;
    public final String Description;
    public final String CollapsedImageUrl;
    public final String ExpandedImageUrl;
    public final boolean UseBigPictureStyle;

    public NotificationData(Context context, Bundle data)
    {
        Title = data.getString("title", context.getApplicationInfo().loadLabel(context.getPackageManager()).toString());
        Description = data.getString("body");
        ExpandedImageUrl = data.getString("image_url");
        CollapsedImageUrl = data.getString("collapsed_image_url");
        // Only the exact string "true" turns on big picture style; "True" or a missing key gives
        // false.
        if (data.getString("show_text", "false").equals("true"))
        {
            UseBigPictureStyle = true;
        }
        else
        {
            UseBigPictureStyle = false;
        }
    }

    @NonNull
    @Override
    public String toString()
    {
        return "Title: " + Title + " Description: " + Description + " CollapsedImageUrl: " + CollapsedImageUrl + " ExpandedImageUrl: " +  ExpandedImageUrl + " UseBigPictureStyle: " + UseBigPictureStyle;
    }
}
