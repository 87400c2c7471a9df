/*
 * Declares a service with no binding: onBind returns null, so clients can start it but not bind to
 * it.
 */
package com.nordabex.spiraapps.utils;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The floating-view copy scanner. Nothing here starts it; NotificationAndClipboardService leaves
 * copies to it while it runs.
 */
public class FloatingViewAndClipboardService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
