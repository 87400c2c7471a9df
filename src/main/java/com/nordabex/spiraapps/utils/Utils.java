/*
 * Static helpers shared by screens and services: hiding the soft keyboard, checking whether a
 * service is running, reading clipboard text, turning an exception into text, picking the
 * notification icon and score labels, and showing alert dialogs.
 */
package com.nordabex.spiraapps.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.nordabex.spiraapps.R;

import java.io.PrintWriter;
import java.io.StringWriter;

public class Utils {

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view still carries the window token that
        // hideSoftInputFromWindow needs.
        if (view == null) view = activity.getWindow().getDecorView();
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // On newer Android versions this list holds only the caller's own services, which is
        // enough for checking this app's service classes.
        for (ActivityManager.RunningServiceInfo service : activityManager.getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name.
            if (serviceClass.getName().equals(service.service.getClassName())) return true;
        }
        return false;
    }

    /** The primary clip's trimmed text, or null when there is none or it is blank. */
    public static String getClipboardText(ClipboardManager clipboardManager, Context context, SharedPreferences sharedPreferences, boolean fromNotification) {
        ClipData clip = clipboardManager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) return null;
        // coerceToText also turns non-text items, such as a URI, into text.
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        if (text == null || text.toString().trim().length() == 0) return null;
        // Trimmed, e.g. "  house " gives "house".
        return text.toString().trim();
    }

    public static String getException(Exception e) {
        StringWriter writer = new StringWriter();
        // The full stack trace, cause chain included, as one string.
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }

    public static String convertScoreTypeIdToDesc(Context context, int typeId) {
        // typeId is an index into the score_types array; a value outside it throws
        // ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.score_types)[typeId];
    }

    public static void showAlertMessage(Context context, String message, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener) {
        // A null listener leaves the button to simply dismiss the dialog.
        new AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton(positiveText, positiveListener)
                .setNegativeButton(negativeText, negativeListener).show();
    }

    public static void showAlertMessage(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}
