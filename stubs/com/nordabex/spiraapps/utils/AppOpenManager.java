package com.nordabex.spiraapps.utils;

import android.app.Activity;
import android.app.Application;

/**
 * Stand-in for the app-open ad service, which can't be had here: no ad ever loads, so every
 * request completes at once with loaded = false.
 */
public class AppOpenManager {

    public AppOpenManager(Application application) {
    }

    public void showAdIfAvailable(Activity activity, OnShowAdCompleteListener onShowAdCompleteListener) {
        onShowAdCompleteListener.onShowAdComplete(false);
    }
}
