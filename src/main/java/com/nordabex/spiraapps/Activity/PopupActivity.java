/*
 * Shows one lookup in a dialog-styled window fed by ACTION_SEND intents. When an intent reaches a
 * running popup, onNewIntent redraws the same window with the new text. The static showMeaning
 * holds the lookup and rendering and is also called by DictionaryActivity.search on the home view,
 * so both layouts must have text_view_word and text_view_meaning.
 */
package com.nordabex.spiraapps.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nordabex.spiraapps.R;
import com.nordabex.spiraapps.db.DatabaseAccessor;

/**
 * Shows the meaning of the shared or copied word in a small dialog-styled window.
 */
public class PopupActivity extends Activity {

    private DatabaseAccessor databaseAccessor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.popup);
            // A separate accessor on the same database file; SQLiteOpenHelper opens the file at
            // the first query.
            databaseAccessor = new DatabaseAccessor(this);
            // The decor view is passed so findViewById searches the whole window.
            showMeaning(getWindow().getDecorView(), databaseAccessor, getIntent().getStringExtra(Intent.EXTRA_TEXT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            setIntent(intent);
            showMeaning(getWindow().getDecorView(), databaseAccessor, intent.getStringExtra(Intent.EXTRA_TEXT));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            databaseAccessor.closeDB();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Looks the trimmed text up and shows the word and its meaning, or a message, in the views of
     * the popup layout. Returns what lookUp found, or null.
     */
    public static String[] showMeaning(View view, DatabaseAccessor databaseAccessor, String text) {
        String word = text == null ? "" : text.trim();
        // An empty word is not looked up, so nothing is recorded for it.
        String[] found = word.length() == 0 ? null : databaseAccessor.lookUp(word);
        TextView meaningView = (TextView) view.findViewById(R.id.text_view_meaning);
        ((TextView) view.findViewById(R.id.text_view_word)).setText(found == null ? word : found[0]);
        if (found != null) meaningView.setText(found[1]);
        else meaningView.setText(word.length() == 0 ? R.string.message_empty_word : R.string.message_word_not_found);
        return found;
    }
}
