/*
 * Drives the home screen's menu buttons and the word lists behind them. Words are searched with
 * main-looper time idled between them so their add_time values differ. Then each list is opened,
 * read from its adapter and closed with back. This checks ordering, the split between English and
 * other-language tables, the empty-list message and that back from a menu returns home.
 */
package com.nordabex.spiraapps;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.nordabex.spiraapps.Activity.DictionaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The study-plan and history menus and their lists. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /**
     * JUnit makes a new instance per test, so each test starts from a new activity.
     */
    private final DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();

    private void search(String word) {
        ((EditText) activity.findViewById(R.id.edit_text_word)).setText(word);
        activity.findViewById(R.id.button_search).performClick();
        // Each word gets a later add_time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** Opens the list behind a menu button, reads its words and goes back to the menu. */
    private List<String> list(int buttonId) {
        // The click pushes that list's controller, whose view replaces the menu in the container.
        activity.findViewById(buttonId).performClick();
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.list_view)).getAdapter();
        List<String> words = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            words.add((String) adapter.getItem(i));
        }
        // Back pops the list, and the manager shows the menu below it again.
        activity.onBackPressed();
        return words;
    }

    private void assertBackGoesHome() {
        // The search button is missing while a menu is on screen.
        assertNull(activity.findViewById(R.id.button_search));
        activity.onBackPressed();
        assertNotNull(activity.findViewById(R.id.button_search));
    }

    @Test
    public void savedWordsAreListedByTimeAndAlphabetically() {
        // "perro" is found in the other-language table, so its add goes to study_plan_other.
        for (String word : new String[]{"apple", "water", "perro"}) {
            search(word);
            activity.findViewById(R.id.button_add_study_plan).performClick();
        }
        // "book" is searched but not added, so no study-plan list contains it.
        search("book");
        activity.findViewById(R.id.button_study_plan).performClick();

        // By time the newest comes first: "water" was added after "apple".
        assertEquals(Arrays.asList("water", "apple"), list(R.id.button_study_plan_order_by_time));
        assertEquals(Arrays.asList("apple", "water"), list(R.id.button_study_plan_order_by_alphabetical));
        assertEquals(Arrays.asList("perro"), list(R.id.button_study_plan_other_order_by_time));
        assertBackGoesHome();

        // A tap on a listed word looks it up on the home screen.
        activity.findViewById(R.id.button_study_plan).performClick();
        activity.findViewById(R.id.button_study_plan_order_by_time).performClick();
        ListView listView = (ListView) activity.findViewById(R.id.list_view);
        // Position 0 of the by-time list is "water", so its meaning shows on the home screen.
        listView.performItemClick(null, 0, 0);
        assertEquals("agua", LookUpTest.text(activity, R.id.text_view_meaning));
    }

    @Test
    public void searchedWordsAreListedInTheHistory() {
        // "nothing" is not in either dictionary, so no history table records it.
        for (String word : new String[]{"apple", "water", "nothing"}) {
            search(word);
        }
        activity.findViewById(R.id.button_history).performClick();

        assertEquals(Arrays.asList("water", "apple"), list(R.id.button_history_order_by_time));
        assertEquals(Arrays.asList("apple", "water"), list(R.id.button_history_order_by_alphabetical));
        activity.findViewById(R.id.button_history_other_order_by_time).performClick();
        // history_other has no rows, so the empty message is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_view).getVisibility());
        activity.onBackPressed();
        // The first back leaves the list for the menu, and assertBackGoesHome leaves the menu for
        // home.
        assertBackGoesHome();
    }
}
