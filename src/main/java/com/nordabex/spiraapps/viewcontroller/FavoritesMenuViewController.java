/*
 * Shows the favorites menu as four buttons, each of which pushes a study-plan list onto the
 * current tab's controller stack in a chosen sort order. One pair opens StudyPlanViewController
 * and is labelled English. The other pair opens StudyPlanOtherViewController and is labelled with
 * the language_name string. Each list receives add_time DESC for newest first or word ASC for
 * alphabetical order. Resuming hides the keyboard, and back sends the activity to its home screen.
 */
package com.nordabex.spiraapps.viewcontroller;

import android.view.View;
import android.widget.Button;

import com.nordabex.spiraapps.Activity.DictionaryActivity;
import com.nordabex.spiraapps.R;
import com.nordabex.spiraapps.tab.AbstractTabRootManager;
import com.nordabex.spiraapps.tab.AbstractViewController;
import com.nordabex.spiraapps.utils.Utils;

import java.util.Locale;

public class FavoritesMenuViewController extends AbstractViewController {
    private View rootView;
    private DictionaryActivity dictionaryActivity;

    public FavoritesMenuViewController(AbstractTabRootManager tabRootController) {
        // The layout id goes to the base class, and getActivity and getView are read only after
        // this call.
        super(tabRootController, R.layout.favorites);
        try {

            // The cast expects a DictionaryActivity host; if it or any later lookup throws, the
            // catch prints it and the buttons after the failing step stay unwired.
            dictionaryActivity = (DictionaryActivity) getActivity();
            rootView = getView();

            Button buttonOrderByTime = (Button) rootView.findViewById(R.id.button_study_plan_order_by_time);
            // The format string gets the fixed word English here, while the Other pair gets
            // language_name; both are formatted with Locale.ENGLISH.
            buttonOrderByTime.setText(String.format(Locale.ENGLISH, getString(R.string.study_plan_newest), "English"));
            buttonOrderByTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // add_time DESC asks for the newest additions first, while word ASC on the
                    // next button asks for A to Z order.
                    pushViewController(new StudyPlanViewController(getTabRootManager(), "add_time DESC"));
                }
            });

            Button buttonOrderByAlpha = (Button) rootView.findViewById(R.id.button_study_plan_order_by_alphabetical);
            buttonOrderByAlpha.setText(String.format(Locale.ENGLISH, getString(R.string.study_plan_alphabeticallly), "English"));
            buttonOrderByAlpha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pushViewController(new StudyPlanViewController(getTabRootManager(), "word ASC"));
                }
            });

            Button buttonOtherOrderByTime = (Button) rootView.findViewById(R.id.button_study_plan_other_order_by_time);
            buttonOtherOrderByTime.setText(String.format(Locale.ENGLISH, getString(R.string.study_plan_newest), getString(R.string.language_name)));
            buttonOtherOrderByTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The Other controller takes the same two sort strings as the English pair.
                    pushViewController(new StudyPlanOtherViewController(getTabRootManager(), "add_time DESC"));
                }
            });

            Button buttonOtherOrderByAlpha = (Button) rootView.findViewById(R.id.button_study_plan_other_order_by_alphabetical);
            buttonOtherOrderByAlpha.setText(String.format(Locale.ENGLISH, getString(R.string.study_plan_alphabeticallly), getString(R.string.language_name)));
            buttonOtherOrderByAlpha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pushViewController(new StudyPlanOtherViewController(getTabRootManager(), "word ASC"));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Runs on every resume, so a keyboard left open by an earlier screen is closed over
            // this menu.
            Utils.hideKeyboard(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes to the home screen and returns true to report the press as handled.
        dictionaryActivity.showHome();
        return true;
    }
}
