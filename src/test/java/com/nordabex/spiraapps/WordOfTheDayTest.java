/*
 * Checks the word-of-the-day path from the daily alarm to the screen. fireAlarm builds
 * DictionaryActivity so it schedules the alarm, sends the alarm's PendingIntent and idles the main
 * looper so the resulting work runs. The first test reads notification 111, takes the word from
 * between its quotes, opens DictionaryActivity with the notification's content intent, and checks
 * the word, its meaning and that the notification is gone. The second turns the preference off and
 * expects no notification.
 */
package com.nordabex.spiraapps;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import com.nordabex.spiraapps.Activity.DictionaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The daily alarm posts the word of the day, and a tap on it shows the word. */
@RunWith(RobolectricTestRunner.class)
public class WordOfTheDayTest {

    /**
     * Set when JUnit creates the instance for each test, so every test reads Robolectric's
     * application for that test.
     */
    private final Application application = RuntimeEnvironment.getApplication();
    private final NotificationManager notificationManager = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);

    /** Starts the app and fires the alarm it schedules. */
    private void fireAlarm() throws Exception {
        Robolectric.buildActivity(DictionaryActivity.class).setup();
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void alarmPostsTheWordAndATapShowsItsMeaning() throws Exception {
        fireAlarm();

        Notification notification = shadowOf(notificationManager).getNotification(111);
        String text = notification.extras.getString(Notification.EXTRA_TEXT);
        // For a text such as "... 'abc' ..." the first and last quote bound "abc"; lastIndexOf
        // keeps a word with its own quotes whole.
        String word = text.substring(text.indexOf('\'') + 1, text.lastIndexOf('\''));
        // Rebuilding the string from the extracted word proves the text is exactly word_of_the_day
        // with the quoted word as its argument.
        assertEquals(application.getString(R.string.word_of_the_day, "'" + word + "'"), text);

        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
        assertEquals(word, LookUpTest.text(activity, R.id.text_view_word));
        // The meaning shown is index 1 of the array lookUp returns for the word.
        assertEquals(activity.getDatabaseAccessor().lookUp(word)[1], LookUpTest.text(activity, R.id.text_view_meaning));
        assertNull(shadowOf(notificationManager).getNotification(111));
    }

    @Test
    public void nothingIsPostedWhenTheWordOfTheDayIsOff() throws Exception {
        // commit writes at once, so the setting is in place before the alarm fires.
        PreferenceManager.getDefaultSharedPreferences(application).edit().putBoolean("KEY_SHOW_WORD_OF_THE_DAY", false).commit();
        fireAlarm();
        assertEquals(0, shadowOf(notificationManager).size());
    }
}
