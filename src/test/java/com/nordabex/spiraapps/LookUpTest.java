/*
 * Checks the lookup path end to end against the dictionary built from the app's SQL asset. It
 * covers a shared English word, a popup lookup of an other-language word, and empty and unknown
 * input. Each case checks both the text on screen and which history table got a row, since
 * DatabaseAccessor.lookUp does the recording.
 */
package com.nordabex.spiraapps;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.nordabex.spiraapps.Activity.DictionaryActivity;
import com.nordabex.spiraapps.Activity.PopupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;

/** A word shared, typed or copied shows its meaning and goes into the history. */
@RunWith(RobolectricTestRunner.class)
public class LookUpTest {

    /**
     * An ACTION_SEND intent like a share from another app; buildActivity adds the component.
     */
    static Intent send(String text) {
        return new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void sharedEnglishWordShowsItsMeaningAndIsRecorded() {
        // The surrounding spaces must be trimmed for the English table to match.
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class, send(" apple ")).setup().get();

        assertEquals("apple", text(activity, R.id.text_view_word));
        assertEquals("manzana", text(activity, R.id.text_view_meaning));
        assertEquals(Arrays.asList("apple"), activity.getDatabaseAccessor().getWords("history", "word ASC"));
        // An English hit leaves the other-language history untouched.
        assertEquals(Collections.emptyList(), activity.getDatabaseAccessor().getWords("history_other", "word ASC"));
    }

    @Test
    public void popupShowsTheOtherLanguagesWordAndRecordsIt() {
        PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, send("perro")).setup().get();

        assertEquals("dog", text(popup, R.id.text_view_meaning));
        // A new DictionaryActivity is built only for its accessor; both accessors open the same
        // file through the application context, so it sees the popup's row.
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();
        assertEquals(Arrays.asList("perro"), activity.getDatabaseAccessor().getWords("history_other", "word ASC"));
    }

    @Test
    public void emptyOrUnknownWordShowsAMessageAndIsNotRecorded() {
        DictionaryActivity activity = Robolectric.buildActivity(DictionaryActivity.class).setup().get();

        // An empty field shows the empty-word message without any lookup.
        activity.findViewById(R.id.button_search).performClick();
        assertEquals(activity.getString(R.string.message_empty_word), text(activity, R.id.text_view_meaning));

        ((EditText) activity.findViewById(R.id.edit_text_word)).setText("qwerty");
        activity.findViewById(R.id.button_search).performClick();
        assertEquals(activity.getString(R.string.message_word_not_found), text(activity, R.id.text_view_meaning));

        // Neither the empty nor the unknown word leaves a history row.
        assertEquals(Collections.emptyList(), activity.getDatabaseAccessor().getWords("history", "word ASC"));
        assertEquals(Collections.emptyList(), activity.getDatabaseAccessor().getWords("history_other", "word ASC"));
    }
}
