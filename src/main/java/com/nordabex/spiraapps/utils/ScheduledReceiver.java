/*
 * Posts a word-of-the-day notification whenever this receiver gets a broadcast, unless the user
 * turned the feature off. The word is read from the database and placed as ACTION_SEND text on an
 * intent for DictionaryActivity. That intent is wrapped in a pending intent the notification fires
 * on tap. API 16 and later use Notification.Builder, while older versions use the legacy
 * constructor and set the event info by reflection. Every post uses id 111, so a new word replaces
 * the previous notification.
 */
package com.nordabex.spiraapps.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.nordabex.spiraapps.Activity.DictionaryActivity;
import com.nordabex.spiraapps.R;
import com.nordabex.spiraapps.db.DatabaseAccessor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScheduledReceiver extends BroadcastReceiver {

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Defaults to true, so the notification appears until the preference is explicitly
            // stored as false.
            boolean showWordOfTheDay = sharedPreferences.getBoolean("KEY_SHOW_WORD_OF_THE_DAY", true);
            if (showWordOfTheDay) {
                final String notificationTitle = context.getString(R.string.word_of_the_day_title);
                // The database is opened for a single read and closed before any notification work
                // begins.
                DatabaseAccessor db = new DatabaseAccessor(context);
                String wordOfTheDay = db.getWordOfTheDay();
                db.closeDB();
                Intent notificationIntent = new Intent(context, DictionaryActivity.class);
                notificationIntent.setAction(Intent.ACTION_SEND);
                notificationIntent.putExtra(Intent.EXTRA_TEXT, wordOfTheDay);
                int notifyID = 111;
                // The opened activity receives the notification id 111 as an extra alongside the
                // word.
                notificationIntent.putExtra("KEY_WORD_OF_THE_DAY_NOTIFICATION_ID", notifyID);
                // Formatted with the default locale; the word is wrapped in single quotes, so run
                // becomes 'run' in the text.
                String alert = String.format(context.getString(R.string.word_of_the_day), "'" + wordOfTheDay + "'");
                // Request code 111 with FLAG_UPDATE_CURRENT reuses one pending intent and
                // overwrites its extras, so tapping an older notification opens the most recent
                // word.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 111, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                @SuppressWarnings("deprecation")
                Notification notification = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // setAutoCancel(true) removes the notification once tapped, and
                    // setOngoing(false) lets the user swipe it away.
                    notification = new Notification.Builder(context)
                            .setContentTitle(notificationTitle).setContentText(alert)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentIntent(pendingIntent).setAutoCancel(true).setOngoing(false).build();
                } else {
                    notification = new Notification(R.mipmap.ic_launcher, notificationTitle, System.currentTimeMillis());
                    Class<?> notificationClass = notification.getClass();

                    Method setLatestEventInfo = null;
                    try {
                        // The method is found by name at run time, so its absence surfaces as
                        // NoSuchMethodException instead of a compile error.
                        setLatestEventInfo = notificationClass.getMethod("setLatestEventInfo", Context.class, CharSequence.class, CharSequence.class, PendingIntent.class);

                        setLatestEventInfo.invoke(notification, context, notificationTitle, alert, pendingIntent);
                    } catch (NoSuchMethodException e) {
                        Log.i("DREG", "Method not found", e);
                        notification.contentIntent = pendingIntent;
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(notifyID, notification);
                    } catch (IllegalAccessException e) {
                        Log.i("DREG", "Method not found", e);
                        notification.contentIntent = pendingIntent;
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(notifyID, notification);
                    } catch (IllegalArgumentException e) {
                        Log.i("DREG", "Method not found", e);
                        notification.contentIntent = pendingIntent;
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(notifyID, notification);
                    } catch (InvocationTargetException e) {
                        Log.i("DREG", "Method not found", e);
                        notification.contentIntent = pendingIntent;
                        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(notifyID, notification);
                    }

                    // Attaches the tap action on this path whether or not the reflected call
                    // succeeded.
                    notification.contentIntent = pendingIntent;
                }
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Posting with the fixed id 111 replaces any earlier word-of-the-day notification.
                notificationManager.notify(notifyID, notification);

            }
        } catch (Exception e) {
            // Any failure, such as in the database read, is printed and the broadcast ends without
            // posting.
            e.printStackTrace();
        }
    }
}
