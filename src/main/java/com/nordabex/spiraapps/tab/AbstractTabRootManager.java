/*
 * Keeps a stack of screens over one container and shows only the top one. pushViewController adds
 * a screen and shows it. onBackPressed lets the top screen handle back first, otherwise pops it
 * and shows the one below, or calls showRoot when the stack runs out. clear drops the stack
 * without touching the container, so the caller must put its own view in place.
 */
package com.nordabex.spiraapps.tab;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Stack;

/**
 * A stack of view controllers shown one at a time in the activity's content area. When the last
 * one is popped, showRoot shows what stands below them all.
 */
public abstract class AbstractTabRootManager {

    private final Activity activity;
    private final ViewGroup container;
    private final Stack<AbstractViewController> viewControllers = new Stack<AbstractViewController>();

    public AbstractTabRootManager(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    protected abstract void showRoot();

    public Activity getActivity() {
        return activity;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void pushViewController(AbstractViewController viewController) {
        viewControllers.push(viewController);
        show(viewController);
    }

    /** Empties the stack; the caller shows what comes instead. */
    public void clear() {
        viewControllers.clear();
    }

    /** Returns false when no controller is shown, so the activity handles the press. */
    public boolean onBackPressed() {
        if (viewControllers.isEmpty()) return false;
        // A controller returning true keeps itself on top and the press counts as handled.
        if (!viewControllers.peek().onBackPressed()) {
            viewControllers.pop();
            if (viewControllers.isEmpty()) showRoot();
            else show(viewControllers.peek());
        }
        return true;
    }

    private void show(AbstractViewController viewController) {
        container.removeAllViews();
        container.addView(viewController.getView());
        // onResume after attaching, so a controller can refresh each time it comes back to the
        // top.
        viewController.onResume();
    }
}
