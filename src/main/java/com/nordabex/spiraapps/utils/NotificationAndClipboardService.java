/*
 * Keeps an ongoing foreground notification and a clipboard watcher alive while the
 * notification-icon setting is on. The service stops itself when the setting is off.
 * onStartCommand posts the notification once per instance, tracked by isForegrounded, then
 * registers one clipboard listener held in a field. Each copy is checked against two settings and
 * against whether FloatingViewAndClipboardService is running. It then records pending-popup state
 * in the default SharedPreferences and opens the copied text in PopupActivity or
 * DictionaryActivity. onDestroy removes that same listener.
 */
package com.nordabex.spiraapps.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.nordabex.spiraapps.Activity.DictionaryActivity;
import com.nordabex.spiraapps.Activity.PopupActivity;
import com.nordabex.spiraapps.R;

import java.io.File;
import java.util.Locale;

public class NotificationAndClipboardService extends Service {

    /**
     * Set only after startForeground returns, so later start commands to this instance skip
     * rebuilding the notification. It is false again in any newly created instance.
     */
    private boolean isForegrounded = false;
    /**
     * Held so the listener is registered once per instance and so onDestroy can remove the exact
     * object that was added.
     */
    private ClipboardManager.OnPrimaryClipChangedListener onPrimaryClipChangedListener;

    /**
     * Returning null makes this a started-only service that clients cannot bind to.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressWarnings("deprecation")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
            // Defaults to true, so with no stored value the service runs in the foreground.
            boolean showIcon = sharedPreferences.getBoolean("KEY_SHOW_ICON_ON_NOTIFICATION_BAR_ON_OFF", true);

            // With the setting off, the service neither shows the notification nor watches the
            // clipboard.
            if (!showIcon)
                stopSelf();
            else {

                if (showIcon) {
                    if (!isForegrounded) {
                        try {
                            Intent notificationIntent = new Intent(this, DictionaryActivity.class);


                            // CLEAR_TOP with SINGLE_TOP reuses an existing DictionaryActivity in
                            // the task instead of stacking another copy on top of it.
                            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // SDK_INT > 28 means API 29 and later get the clipboard_popup action
                            // and API 28 and earlier get the main action, so DictionaryActivity
                            // receives either string.
                            if (Build.VERSION.SDK_INT > 28)
                                notificationIntent.setAction("com.nordabex.spiraapps.action.clipboard_popup");
                            else
                                notificationIntent.setAction("com.nordabex.spiraapps.action.main");
                            // Request code 131 with FLAG_UPDATE_CURRENT reuses one pending intent
                            // and overwrites its contents rather than creating a second one.
                            PendingIntent pendingIntent = PendingIntent.getActivity(this,
                                    131, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                            // The app name is wrapped in single quotes before it fills the
                            // placeholder; a name X becomes 'X' in the title.
                            String notificationTitle = String.format(Locale.ENGLISH, getString(R.string.tap_to_open), "'" + getString(R.string.app_name) + "'");
                            String notificationDescription = getString(R.string.instruction_to_remove);
                            // The id depends only on the package name, so package a.b gives c_a.b
                            // and every start reuses one channel.
                            String CHANNEL_ID = "c_" + getPackageName();
                            String CHANNEL_NAME = getString(R.string.app_name);

                            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                            Notification notification = null;
                            // On API 26 and later the channel must exist before a notification on
                            // it is posted; on older versions the helper does nothing.
                            createNotificationChannel(CHANNEL_ID, CHANNEL_NAME);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                notification = getNotification(CHANNEL_ID, notificationTitle, notificationDescription, pendingIntent, defaultSoundUri);
                            } else {
                                notification = getNotificationBelowOreo(CHANNEL_ID, notificationTitle, notificationDescription, pendingIntent, defaultSoundUri);
                            }
                            // If anything above throws, the flag stays false and the next start
                            // command tries again.
                            startForeground(131, notification);
                            isForegrounded = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    if (isForegrounded) {
                        stopForeground(true);
                        isForegrounded = false;
                    }
                }

                try {
                    // onStartCommand runs for every start request, and this null check keeps it to
                    // one listener per instance.
                    if (onPrimaryClipChangedListener == null) {
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

                        onPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
                            @Override
                            public void onPrimaryClipChanged() {
                                try {
                                    // Nothing happens while FloatingViewAndClipboardService is
                                    // running, so only that service reacts to the copy.
                                    if (!Utils.isServiceRunning(NotificationAndClipboardService.this, FloatingViewAndClipboardService.class)) {
                                        boolean isCopyScannerSettingsOn = sharedPreferences.getBoolean("COPY_SCANNER_ON_OFF", true);
                                        if (isCopyScannerSettingsOn) {


                                            // A null result ignores this clipboard change
                                            // entirely.
                                            String text = Utils.getClipboardText(clipboardManager, NotificationAndClipboardService.this, sharedPreferences, false);

                                            if (text != null) {

                                                long currentTime = System.currentTimeMillis();
                                                // commit writes synchronously, so the pending flag
                                                // and the two times, which share one clock value,
                                                // are stored before either activity starts.
                                                sharedPreferences.edit().putBoolean("KEY_IS_POPUP_ACTIVITY_PENDING", true).putLong("KEY_POPUP_ACTIVITY_REQUEST_TIME", currentTime).putLong("LAST_COPY_SCANNER_START_TIME", currentTime).commit();

                                                boolean isShowMeaningAsPopup = sharedPreferences.getBoolean("SHOW_MEANING_AS_POPUP_ON_COPY", true);


                                                if (isShowMeaningAsPopup) {
                                                    // This stamp comes from a fresh clock read, so it
                                                    // can be slightly later than currentTime above.
                                                    sharedPreferences.edit().putLong("KEY_FINISH_MAIN_APP", System.currentTimeMillis()).commit();

                                                    Intent intent = new Intent(NotificationAndClipboardService.this, PopupActivity.class);
                                                    intent.setAction(Intent.ACTION_SEND);
                                                    intent.putExtra(Intent.EXTRA_TEXT, text);
                                                    intent.putExtra("KEY_FROM_COPY_SCANNER_SERVICE", true);
                                                    // NEW_TASK is required because the activity is
                                                    // started from a service context rather than an
                                                    // activity.
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);

                                                } else {
                                                    // Without the popup setting, the text opens in
                                                    // DictionaryActivity with no copy-scanner marker
                                                    // extra.
                                                    Intent intent = new Intent(NotificationAndClipboardService.this, DictionaryActivity.class);
                                                    intent.setAction(Intent.ACTION_SEND);
                                                    intent.putExtra(Intent.EXTRA_TEXT, text);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                    startActivity(intent);

                                                }

                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Exceptions in the callback are logged and swallowed, so one
                                    // failed copy does not propagate out of the listener.
                                    Log.i("DREG", Utils.getException(e));
                                    e.printStackTrace();
                                }

                            }
                        };
                        clipboardManager.addPrimaryClipChangedListener(onPrimaryClipChangedListener);
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // START_STICKY asks the system to recreate the service after it is killed; the intent
        // argument is never read, so a null intent on restart changes nothing.
        return START_STICKY;
    }


    @Override
    public void onDestroy() {

        try {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            // Unregisters the listener added in onStartCommand, so the clipboard stops calling
            // into this destroyed instance.
            clipboardManager.removePrimaryClipChangedListener(onPrimaryClipChangedListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public File getDatabasePath(String name) {
        // Database paths resolve through the Application object rather than through this service's
        // own context.
        return getApplication().getDatabasePath(name);
    }

    private void createNotificationChannel(String CHANNEL_ID, String CHANNEL_NAME) {
        // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On API 26 and later the channel importance governs how the notification is shown;
            // clearing the sound keeps the ongoing notification silent.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
            channel.setSound(null, null);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Used below API 26, where channels do not exist, so PRIORITY_MAX sets its ranking and
     * setOngoing stops it being swiped away. Returns null if building throws.
     */
    private Notification getNotificationBelowOreo(String CHANNEL_ID, String notificationTitle, String notificationDescription, PendingIntent pendingIntent, Uri defaultSoundUri) {
        Notification notification = null;

        try {
            notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(Utils.getNotificationIcon())
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationDescription)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setContentIntent(pendingIntent).build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notification;
    }


    /**
     * Same content as the pre-26 version but built with the platform builder bound to the channel
     * id; returns null if building throws.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private Notification getNotification(String CHANNEL_ID, String notificationTitle, String notificationDescription, PendingIntent pendingIntent, Uri defaultSoundUri) {
        Notification notification = null;

        try {
            notification = new Notification.Builder(this, CHANNEL_ID)
                    .setSmallIcon(Utils.getNotificationIcon())
                    .setContentTitle(notificationTitle)
                    .setContentText(notificationDescription)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_SERVICE)
                    .setContentIntent(pendingIntent).build();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return notification;
    }


}
