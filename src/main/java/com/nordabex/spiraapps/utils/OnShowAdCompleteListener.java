/*
 * Callback run when an ad display finishes, told whether an ad was loaded.
 */
package com.nordabex.spiraapps.utils;

public interface OnShowAdCompleteListener {
    void onShowAdComplete(boolean loaded);
}
