/*
 * Runs the app as Robolectric would start it from the launcher, then prints every visible text on
 * the first screen. It asks the package manager for the launch intent of the app's own package,
 * turns the intent's component name into an Activity class, and builds that activity through
 * setup. Then it walks the window's view tree depth-first, printing each text in brackets.
 */
package com.nordabex.spiraapps;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not a test: Robolectric, as the host, starts the manifest's launcher
 * activity after DictionaryApp and prints the texts its home screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        // asSubclass throws ClassCastException when the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        // Returning before the ViewGroup branch skips a hidden view's whole subtree, even children
        // that are themselves VISIBLE.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint, and a null hint prints nothing; buttons and
            // edit fields are TextViews, so their labels and hints print too.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null) System.out.println("[" + text + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
