/*
 * Checks what the app does at launch and where DictionaryApp puts its database. The first test
 * builds DictionaryActivity and reads Robolectric's shadows for the service started and the alarm
 * scheduled. The second fakes the free space of the external storage directory with ShadowStatFs
 * and checks which folder getDatabasePath picks for an absent file, an existing one, and with the
 * SD-card setting off. The third checks that managePreviousDatabaseFile moves files from the
 * folder in external storage's root into the external files dir.
 */
package com.nordabex.spiraapps;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.nordabex.spiraapps.Activity.DictionaryActivity;
import com.nordabex.spiraapps.utils.NotificationAndClipboardService;
import com.nordabex.spiraapps.utils.ScheduledReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start, and where the database lives. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchShowsHomeStartsServiceAndSchedulesWordOfTheDay() {
        Application application = RuntimeEnvironment.getApplication();
        // The manifest's application class must be DictionaryApp for the path tests below to cast
        // it.
        assertTrue(application instanceof DictionaryApp);
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();

        assertNotNull(activity.findViewById(R.id.button_search));
        // Takes the first service start queued on the application's shadow, so the service must be
        // the first one started.
        Intent service = shadowOf(application).getNextStartedService();
        assertEquals(NotificationAndClipboardService.class.getName(), service.getComponent().getClassName());
        AlarmManager alarmManager = (AlarmManager) application.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
        // The alarm's PendingIntent targets ScheduledReceiver and repeats once a day, every
        // 86,400,000 ms.
        assertEquals(ScheduledReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
    }

    @Test
    public void databasePathFollowsFreeSpaceAndTheSdCardSetting() throws Exception {
        DictionaryApp app = (DictionaryApp) RuntimeEnvironment.getApplication();
        File external = new File(app.getExternalFilesDir(null), "new.db");
        File storage = Environment.getExternalStorageDirectory();

        // Arguments are total, free and available blocks; 100000 blocks of 4 KB is about 390 MB,
        // enough for a new database to go to the external files dir.
        ShadowStatFs.registerStats(storage, 100000, 100000, 100000);
        assertEquals(external, app.getDatabasePath("new.db"));

        // 34 MB of 4 KB blocks: a new database goes to internal storage, an existing one stays.
        ShadowStatFs.registerStats(storage, 100000, 8704, 8704);
        // Only the parent folder is checked, so this holds for any path outside the external files
        // dir.
        assertFalse(app.getDatabasePath("new.db").getPath().startsWith(external.getParent()));
        // An empty file at the external path makes the database count as existing, so it stays
        // there despite the low free space.
        new FileOutputStream(external).close();
        assertEquals(external, app.getDatabasePath("new.db"));

        // Turning the setting off overrides the existing external file.
        app.setOnSdCard(false);
        assertFalse(app.getDatabasePath("new.db").getPath().startsWith(external.getParent()));
    }

    @Test
    public void legacyFolderIsMovedToTheExternalFilesDir() throws Exception {
        DictionaryApp app = (DictionaryApp) RuntimeEnvironment.getApplication();
        // The legacy folder sits in external storage's root, next to the app's own external files
        // dir.
        File legacy = new File(Environment.getExternalStorageDirectory(), "spiraapps");
        legacy.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(legacy, "old.db"));
        out.write(42);
        out.close();

        app.managePreviousDatabaseFile();

        // Length 1 is the single byte written above, which shows the file itself was moved under
        // its own name.
        assertEquals(1, new File(app.getExternalFilesDir(null), "old.db").length());
        assertFalse(legacy.exists());
    }
}
