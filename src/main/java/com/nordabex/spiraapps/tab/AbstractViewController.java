/*
 * Base for the screens pushed on an AbstractTabRootManager. The constructor inflates the layout
 * once, and the manager shows that same view each time the screen comes to the top. Subclasses
 * reach the activity, strings and manager through it, and push further screens with
 * pushViewController.
 */
package com.nordabex.spiraapps.tab;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * One screen of a tab root manager's stack, with the view inflated from its layout.
 */
public abstract class AbstractViewController {

    private final AbstractTabRootManager tabRootManager;
    private final View view;

    public AbstractViewController(AbstractTabRootManager tabRootManager, int layoutId) {
        this.tabRootManager = tabRootManager;
        // The manager's container serves only for layout params; the manager attaches the view in
        // show. The manager's activity and container must already be set.
        this.view = LayoutInflater.from(tabRootManager.getActivity()).inflate(layoutId, tabRootManager.getContainer(), false);
    }

    public Activity getActivity() {
        return tabRootManager.getActivity();
    }

    public View getView() {
        return view;
    }

    public String getString(int resId) {
        return getActivity().getString(resId);
    }

    public AbstractTabRootManager getTabRootManager() {
        return tabRootManager;
    }

    public void pushViewController(AbstractViewController viewController) {
        tabRootManager.pushViewController(viewController);
    }

    /** Called each time the controller is shown. */
    public void onResume() {
    }

    /** False lets the manager pop this controller. */
    public boolean onBackPressed() {
        return false;
    }
}
