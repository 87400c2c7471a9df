/*
 * Checks the score list's select, delete-selected and delete-all flows. Before each test it opens
 * DictionaryActivity, writes three rows straight into the scores table through the activity's
 * database accessor, clicks the scores button and drains the main looper so the list shows them.
 * Tests tick row check boxes, click a delete button, confirm the latest alert dialog, and compare
 * the visible rows with getScores. The AsyncTask executor override decides when each task's
 * background part runs: inline for the first two tests, held and run by hand in the third.
 */
package com.nordabex.spiraapps;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.nordabex.spiraapps.Activity.DictionaryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The score list, with select, delete selected and delete all. */
@RunWith(RobolectricTestRunner.class)
public class ScoreListTest {

    /**
     * A fixed epoch time in milliseconds, so the expected time_view text can be formatted from the
     * same value.
     */
    private static final long TIME = 1700000000000L;

    private DictionaryActivity activity;

    @Before
    public void openScores() {
        // Runs each task's background part at once, so the test sees its result.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable runnable) {
                runnable.run();
            }
        });
        activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            // Worked rows: i=0 gives TIME, "Quiz 0", 50, type 0; i=1 gives TIME-60000, "Quiz 1",
            // 60, type 1; i=2 gives TIME-120000, "Quiz 2", 70, type 0.
            values.put("time", TIME - i * 60000L);
            values.put("name", "Quiz " + i);
            values.put("score", 50 + i * 10);
            values.put("type", i % 2);
            // The rows are inserted after setup but before the scores click, so the load started
            // at the click sees all three.
            activity.getDatabaseAccessor().getWritableDatabase().insert("scores", null, values);
        }
        activity.findViewById(R.id.button_scores).performClick();
        idle();
    }

    private void idle() {
        // Advances the main looper's clock by 100 ms and runs the messages due by then, including
        // results the tasks posted back.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private ListView listView() {
        return (ListView) activity.findViewById(R.id.list_view);
    }

    private String text(int row, int id) {
        // getChildAt counts the laid-out child views, not adapter positions; with three short rows
        // every row is laid out, so the two match.
        return ((TextView) listView().getChildAt(row).findViewById(id)).getText().toString();
    }

    private void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Presses the positive button of the most recently shown dialog, then idles so the delete
        // and the reload it starts finish.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void scoresAreListedAndTheTickedOneIsDeleted() {
        assertEquals(3, listView().getChildCount());
        // Per these asserts, score_view shows the score, " % " and the score_types label picked by
        // the type column, while score_type shows the name.
        assertEquals("50 % " + activity.getResources().getStringArray(R.array.score_types)[0], text(0, R.id.score_view));
        assertEquals("Quiz 0", text(0, R.id.score_type));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(TIME)), text(0, R.id.time_view));

        ((CheckBox) listView().getChildAt(1).findViewById(R.id.check_box)).setChecked(true);
        activity.findViewById(R.id.button_delete_selected).performClick();
        confirm();

        assertEquals(2, listView().getChildCount());
        assertEquals("Quiz 2", text(1, R.id.score_type));
        assertEquals(2, activity.getDatabaseAccessor().getScores().size());
        // Per this assert, each getScores entry is an array that holds the name at index 2.
        assertEquals("Quiz 2", activity.getDatabaseAccessor().getScores().get(1)[2]);
    }

    @Test
    public void deleteSelectedWithNoneTickedAsksForOneAndDeleteAllEmptiesTheList() {
        activity.findViewById(R.id.button_delete_selected).performClick();
        // With no box ticked, delete-selected shows a dialog with the please_select_checkbox
        // message.
        assertEquals(activity.getString(R.string.please_select_checkbox), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        ((CheckBox) activity.findViewById(R.id.check_box_all)).setChecked(true);
        // Ticking the select-all box ticks every row's box once the looper has run.
        idle();
        assertTrue(((CheckBox) listView().getChildAt(2).findViewById(R.id.check_box)).isChecked());
        activity.findViewById(R.id.button_delete_all).performClick();
        confirm();

        assertEquals(0, activity.getDatabaseAccessor().getScores().size());
        // Once the last score is gone, the outer message container shows and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.container_outer_message_view).getVisibility());
        assertEquals(View.GONE, listView().getVisibility());
    }

    @Test
    public void rowsChangeOnlyWhenTheListIsToldOfThem() {
        // Holds each task's background part, to check the list between it and the task's result,
        // where the list must keep the rows it was told of, or its next layout throws.
        final List<Runnable> backgroundParts = new ArrayList<Runnable>();
        // Replaces the inline executor from openScores, so every task started from here on waits
        // in backgroundParts.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable runnable) {
                backgroundParts.add(runnable);
            }
        });
        // Leaving and reopening the score list starts a fresh load whose background part is held.
        activity.onBackPressed();
        activity.findViewById(R.id.button_scores).performClick();
        // Only the background part runs here; the result it posts stays queued until idle().
        backgroundParts.remove(0).run();
        // ListView.getCount gives the item count the list last recorded, while the adapter's
        // getCount reads its data now; equal counts show the background part did not change the
        // adapter's rows.
        assertEquals(listView().getCount(), listView().getAdapter().getCount());
        idle();

        ((CheckBox) listView().getChildAt(0).findViewById(R.id.check_box)).setChecked(true);
        activity.findViewById(R.id.button_delete_selected).performClick();
        confirm();
        // Each action here queues exactly one task, so remove(0) takes the delete started by the
        // confirm; without one it would throw IndexOutOfBoundsException.
        backgroundParts.remove(0).run();
        assertEquals(listView().getCount(), listView().getAdapter().getCount());
        idle();

        activity.findViewById(R.id.button_delete_all).performClick();
        confirm();
        backgroundParts.remove(0).run();
        assertEquals(listView().getCount(), listView().getAdapter().getCount());
    }
}
