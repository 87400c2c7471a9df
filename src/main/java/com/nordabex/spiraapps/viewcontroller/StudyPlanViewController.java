/*
 * Lists the words of one table in a ListView and sends a tapped word back to the home screen to be
 * looked up. The public constructor fixes the English study_plan table; subclasses pass history
 * and other-language tables through the protected one. The words are read once, at construction,
 * so words added later appear only in a newly pushed controller.
 */
package com.nordabex.spiraapps.viewcontroller;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nordabex.spiraapps.Activity.DictionaryActivity;
import com.nordabex.spiraapps.R;
import com.nordabex.spiraapps.tab.AbstractTabRootManager;
import com.nordabex.spiraapps.tab.AbstractViewController;

import java.util.List;

/**
 * The words of the English study plan in the given order; a tap looks the word up on the home
 * screen. The other word lists extend it and name their table.
 */
public class StudyPlanViewController extends AbstractViewController {

    public StudyPlanViewController(AbstractTabRootManager tabRootManager, String order) {
        this(tabRootManager, order, "study_plan");
    }

    protected StudyPlanViewController(AbstractTabRootManager tabRootManager, String order, String table) {
        super(tabRootManager, R.layout.word_list);
        try {
            // The cast requires the manager's activity to be a DictionaryActivity.
            final DictionaryActivity dictionaryActivity = (DictionaryActivity) getActivity();
            final List<String> words = dictionaryActivity.getDatabaseAccessor().getWords(table, order);
            ListView listView = (ListView) getView().findViewById(R.id.list_view);
            // An empty table shows message_view in place of the list.
            listView.setEmptyView(getView().findViewById(R.id.message_view));
            listView.setAdapter(new ArrayAdapter<String>(dictionaryActivity, android.R.layout.simple_list_item_1, words));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // showHome empties the stack first, so back from the result closes the
                    // activity instead of returning to the list.
                    dictionaryActivity.showHome();
                    dictionaryActivity.search(words.get(position));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
