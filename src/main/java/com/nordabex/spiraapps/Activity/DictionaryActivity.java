/*
 * Hosts the home screen and the tab manager's screens in one FrameLayout that holds one child at a
 * time. onCreate builds the home view, wires its buttons, starts the notification service,
 * schedules the daily alarm and handles the launch intent last. onNewIntent sends later intents
 * through the same handleIntent. A lookup goes through search, which hands the home view to
 * PopupActivity.showMeaning and keeps the result in foundWord for the add-to-study-plan button.
 * showHome empties the controller stack before putting the home view back, so a back press from
 * home leaves the activity.
 */
package com.nordabex.spiraapps.Activity;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.nordabex.spiraapps.DictionaryApp;
import com.nordabex.spiraapps.R;
import com.nordabex.spiraapps.db.DatabaseAccessor;
import com.nordabex.spiraapps.tab.AbstractTabRootManager;
import com.nordabex.spiraapps.utils.NotificationAndClipboardService;
import com.nordabex.spiraapps.utils.OnShowAdCompleteListener;
import com.nordabex.spiraapps.utils.ScheduledReceiver;
import com.nordabex.spiraapps.utils.Utils;
import com.nordabex.spiraapps.viewcontroller.FavoritesMenuViewController;
import com.nordabex.spiraapps.viewcontroller.HistoryMenuViewController;
import com.nordabex.spiraapps.viewcontroller.ScoreListViewController;

import java.util.Calendar;

/**
 * The launcher: the home screen with the lookup, and the menus shown through the tab framework in
 * the same content area.
 */
public class DictionaryActivity extends Activity {

    /**
     * Opened in onCreate and closed in onDestroy; view controllers reach it through
     * getDatabaseAccessor.
     */
    private DatabaseAccessor databaseAccessor;
    private AbstractTabRootManager tabRootManager;
    /**
     * Holds either homeView or the view of the top controller, never both, because every switch
     * calls removeAllViews first.
     */
    private FrameLayout container;
    /**
     * Inflated once and re-added by showHome, so the typed word and the shown meaning are still
     * there after coming back from a menu.
     */
    private View homeView;
    /** What the last lookup found: word, meaning, table suffix; null when nothing was found. */
    private String[] foundWord;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Moved before the database is opened, so a legacy database file is the one opened.
            ((DictionaryApp) getApplication()).managePreviousDatabaseFile();
            databaseAccessor = new DatabaseAccessor(this);

            container = new FrameLayout(this);
            setContentView(container);
            // The container is passed only for layout params, with attachToRoot false; showHome
            // does the attaching.
            homeView = getLayoutInflater().inflate(R.layout.home, container, false);
            // showRoot runs when the last menu screen is popped, and calls showHome so the home
            // view comes back.
            tabRootManager = new AbstractTabRootManager(this, container) {
                @Override
                protected void showRoot() {
                    showHome();
                }
            };
            homeView.findViewById(R.id.button_search).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is read at each tap; an empty field ends in showMeaning's
                    // empty-word message.
                    search(((EditText) homeView.findViewById(R.id.edit_text_word)).getText().toString());
                }
            });
            homeView.findViewById(R.id.button_add_study_plan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The null check covers a tap before any lookup has found a word.
                    if (foundWord != null) {
                        // The suffix in foundWord[2] picks the table: "" gives study_plan and
                        // "_other" gives study_plan_other, so the word goes into the plan of the
                        // language it was found in.
                        databaseAccessor.addWord("study_plan" + foundWord[2], foundWord[0]);
                        Toast.makeText(DictionaryActivity.this, R.string.added_to_study_plan, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            homeView.findViewById(R.id.button_study_plan).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each tap pushes a new controller, whose view is inflated anew.
                    tabRootManager.pushViewController(new FavoritesMenuViewController(tabRootManager));
                }
            });
            homeView.findViewById(R.id.button_history).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabRootManager.pushViewController(new HistoryMenuViewController(tabRootManager));
                }
            });
            homeView.findViewById(R.id.button_scores).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    tabRootManager.pushViewController(new ScoreListViewController(tabRootManager));
                }
            });
            // The home view must be in place before handleIntent, which searches on it.
            showHome();

            startService(new Intent(this, NotificationAndClipboardService.class));
            // Runs on every create. FLAG_UPDATE_CURRENT with the same request code and intent
            // reuses one PendingIntent, and setRepeating replaces an alarm set for an equal
            // PendingIntent, so only one alarm stays set.
            scheduleWordOfTheDay();
            ((DictionaryApp) getApplication()).appOpenManager.showAdIfAvailable(this, new OnShowAdCompleteListener() {
                @Override
                public void onShowAdComplete(boolean loaded) {
                    // The home screen is already up; there is nothing to resume after the ad.
                }
            });
            // Runs last so that homeView and tabRootManager exist when a shared word is searched.
            handleIntent(getIntent());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the one that created
        // the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        try {
            // ACTION_SEND comes from other apps sharing text and from the word-of-the-day
            // notification.
            if (Intent.ACTION_SEND.equals(intent.getAction())) {
                // Set by the word-of-the-day notification, which is done with once it is opened.
                int notificationId = intent.getIntExtra("KEY_WORD_OF_THE_DAY_NOTIFICATION_ID", -1);
                // -1 marks an intent without the extra, such as a share from another app.
                if (notificationId != -1) {
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
                }
                // showHome first, so a word shared while a menu is open is shown on the home
                // screen.
                showHome();
                search(intent.getStringExtra(Intent.EXTRA_TEXT));
            } else if ("com.nordabex.spiraapps.action.clipboard_popup".equals(intent.getAction())) {
                String text = Utils.getClipboardText((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE), this, PreferenceManager.getDefaultSharedPreferences(this), true);
                // getClipboardText returns null for an empty or blank clip, and then nothing
                // opens.
                if (text != null) {
                    Intent popupIntent = new Intent(this, PopupActivity.class);
                    popupIntent.setAction(Intent.ACTION_SEND);
                    popupIntent.putExtra(Intent.EXTRA_TEXT, text);
                    startActivity(popupIntent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Daily at 9:00, from today if that time is still to come. */
    private void scheduleWordOfTheDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        // Example: at 10:30 today's 9:00:00 has passed, so the first alarm is tomorrow at 9:00; at
        // 8:00 it is today at 9:00.
        if (calendar.getTimeInMillis() < System.currentTimeMillis()) calendar.add(Calendar.DAY_OF_MONTH, 1);
        // Request code 0 and an explicit ScheduledReceiver intent identify the alarm. RTC rather
        // than RTC_WAKEUP means an alarm due while the device sleeps is delivered when it next
        // wakes.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, ScheduledReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        ((AlarmManager) getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /** Looks the text up and shows its meaning, or a message, on the home screen. */
    public void search(String text) {
        try {
            ((EditText) homeView.findViewById(R.id.edit_text_word)).setText(text == null ? "" : text.trim());
            // showMeaning trims the text again and records a found word in history; a null text
            // shows the empty-word message.
            foundWord = PopupActivity.showMeaning(homeView, databaseAccessor, text);
            // Hidden unless the lookup found a word, so the add button only appears while
            // foundWord holds the word on screen.
            homeView.findViewById(R.id.button_add_study_plan).setVisibility(foundWord == null ? View.GONE : View.VISIBLE);
            Utils.hideKeyboard(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showHome() {
        try {
            // With the stack empty, tabRootManager.onBackPressed returns false at home, so the
            // activity closes on back.
            tabRootManager.clear();
            container.removeAllViews();
            container.addView(homeView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DatabaseAccessor getDatabaseAccessor() {
        return databaseAccessor;
    }

    /** In px. */
    public float getEnglishFontSize() {
        // getDimension converts the dp or sp resource to pixels for the current display.
        return getResources().getDimension(R.dimen.english_font_size);
    }

    @Override
    public void onBackPressed() {
        // The tab framework first; at home the activity closes.
        if (!tabRootManager.onBackPressed()) super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        try {
            // Closes this activity's accessor; PopupActivity opens and closes its own.
            databaseAccessor.closeDB();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
}
