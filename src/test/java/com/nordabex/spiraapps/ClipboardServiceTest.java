/*
 * Runs the notification service and DictionaryActivity under Robolectric to check the
 * copy-to-lookup paths. It covers the foreground notification's title, where a copy leads
 * depending on the popup preference, the service stopping itself when the icon preference is off,
 * and the notification-tap action that reads the clipboard. Each check reads the next started
 * activity intent from the application's shadow.
 */
package com.nordabex.spiraapps;

import android.app.Application;
import android.app.Notification;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.nordabex.spiraapps.Activity.DictionaryActivity;
import com.nordabex.spiraapps.Activity.PopupActivity;
import com.nordabex.spiraapps.utils.NotificationAndClipboardService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notification icon and the copy scanner. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardServiceTest {

    private final Application application = RuntimeEnvironment.getApplication();

    private NotificationAndClipboardService start() {
        // startCommand(0, 1) passes flags 0 and start id 1, so onStartCommand runs as for a
        // started service.
        return Robolectric.buildService(NotificationAndClipboardService.class).create().startCommand(0, 1).get();
    }

    /**
     * Sets the primary clip with an empty label; the tests expect the running service to react to
     * it.
     */
    private void copy(String text) {
        ((ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("", text));
    }

    private void assertStarted(Class<?> activity, String text) {
        // getNextStartedActivity takes one intent off the queue; with none started it returns null
        // and the test fails.
        Intent intent = shadowOf(application).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals(text, intent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationIsPostedAndACopyOpensThePopup() {
        NotificationAndClipboardService service = start();

        Notification notification = shadowOf(service).getLastForegroundNotification();
        // The expected title is the tap_to_open format with the app name in single quotes.
        String title = application.getString(R.string.tap_to_open, "'" + application.getString(R.string.app_name) + "'");
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        // The spaces around the copied word are expected to be trimmed before the popup opens.
        copy("  house ");
        assertStarted(PopupActivity.class, "house");
    }

    @Test
    public void copyOpensDictionaryActivityWhenPopupIsOff() {
        // commit writes at once, so the service sees the preference when it starts.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("SHOW_MEANING_AS_POPUP_ON_COPY", false).commit();
        start();
        copy("water");
        assertStarted(DictionaryActivity.class, "water");
    }

    @Test
    public void serviceStopsItselfWhenTheIconIsOff() {
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("KEY_SHOW_ICON_ON_NOTIFICATION_BAR_ON_OFF", false).commit();
        assertTrue(shadowOf(start()).isStoppedBySelf());
    }

    @Test
    public void notificationTapOpensThePopupWithTheClipboardText() {
        copy("book ");
        // Rebuilds the notification tap: DictionaryActivity with the clipboard_popup action, whose
        // handleIntent should forward the trimmed clip to PopupActivity.
        Intent tap = new Intent(application, DictionaryActivity.class).setAction("com.nordabex.spiraapps.action.clipboard_popup");
        Robolectric.buildActivity(DictionaryActivity.class, tap).setup();
        assertStarted(PopupActivity.class, "book");
    }
}
