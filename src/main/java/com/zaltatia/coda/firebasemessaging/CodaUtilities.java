/*
 * Static helpers for notification setup, built around one private SharedPreferences file.
 * Registering a channel creates it with the system on API 26+ and stores its importance name
 * there, keyed by channel ID. The default channel ID is stored in the same file under a key read
 * from a string resource. GetDefaultChannelID and GetImportanceForRegisteredChannel read these
 * entries back, so a channel should be registered and set as default first; otherwise they return
 * the empty string and IMPORTANCE_DEFAULT. Separate helpers report whether notifications are
 * enabled and whether the process is in the foreground.
 */
package com.zaltatia.coda.firebasemessaging;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

public class CodaUtilities
{

    /**
     * Checks if the application-specific Notifications are enabled
     */
    public static boolean IsNotificationEnabled(Context c) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(c);
        return notificationManagerCompat.areNotificationsEnabled();
    }

    public static void RegisterNotificationChannel(Context c, String channelID, String name, String description, String importance)
    {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel channel = new NotificationChannel(
                    channelID,
                    name,
                    GetImportanceFromString(importance));
            channel.setDescription(description);
            // Configure the notification channel.
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setShowBadge(true);
            channel.setImportance(GetImportanceFromString(importance));
            // Register the channel with the system. You can't change the importance
            // or other notification behaviors after this.
            notificationManager.createNotificationChannel(channel);
        }
        // The importance name is stored even below API 26, where no channel is created, so a
        // notification priority can still be derived from it later.
        SaveToSharedPrefs(channelID, importance, c);

    }

    public static void SetDefaultCodaChannel(Context c, String channelID)
    {
        // The default channel ID shares the preferences file with the per-channel importance
        // entries, which are keyed by channel ID.
        SaveToSharedPrefs(c.getString(R.string.default_channel_id_key), channelID, c );
    }

    public static String GetDefaultChannelID(Context c)
    {
        return GetFromSharedPrefs(c.getString(R.string.default_channel_id_key), c);
    }

    public static int GetImportanceForRegisteredChannel(String channelID, Context c)
    {
        // A channel that was never registered reads back as the empty string, which
        // GetImportanceFromString maps to IMPORTANCE_DEFAULT.
        return GetImportanceFromString(GetFromSharedPrefs(channelID, c));
    }

    //Is the app in the foreground or background?
    public static boolean IsApplicationInTheBackground() {
        ActivityManager.RunningAppProcessInfo myProcess = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(myProcess);
        // getMyMemoryState fills in the info for this process; any importance other than
        // IMPORTANCE_FOREGROUND, such as visible or service, counts as background.
        return (myProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
    }

    private static int GetImportanceFromString(String importanceString)
    {
        // A switch on a null string throws NullPointerException, while any unmatched name, for
        // example a lowercase "importance_high", falls through to IMPORTANCE_DEFAULT.
        switch(importanceString){
            case "IMPORTANCE_DEFAULT": return NotificationManager.IMPORTANCE_DEFAULT;
            case "IMPORTANCE_HIGH":    return NotificationManager.IMPORTANCE_HIGH;
            case "IMPORTANCE_LOW":     return NotificationManager.IMPORTANCE_LOW;
            case "IMPORTANCE_MAX":     return NotificationManager.IMPORTANCE_MAX;
            case "IMPORTANCE_MIN":     return NotificationManager.IMPORTANCE_MIN;
            case "IMPORTANCE_NONE":    return NotificationManager.IMPORTANCE_NONE;
            default:                   return NotificationManager.IMPORTANCE_DEFAULT;
        }
    }


    public static void SaveToSharedPrefs( String key, String value, Context c )
    {
        SharedPreferences sharedPref = c.getSharedPreferences(c.getString(R.string.coda_shared_pref), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(key, value);
        // commit writes synchronously, so a read made right after this call sees the new value.
        editor.commit();
    }

    public static String GetFromSharedPrefs( String key, Context c )
    {
        SharedPreferences sharedPref = c.getSharedPreferences(c.getString(R.string.coda_shared_pref), Context.MODE_PRIVATE);
        // A missing key yields the empty string, not null.
        return sharedPref.getString(key, "");
    }

}
