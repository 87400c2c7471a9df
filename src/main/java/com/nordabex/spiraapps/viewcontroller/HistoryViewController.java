/*
 * Reuses StudyPlanViewController's list and tap behaviour for the history table.
 */
package com.nordabex.spiraapps.viewcontroller;

import com.nordabex.spiraapps.tab.AbstractTabRootManager;

/**
 * The words of the English search history in the given order.
 */
public class HistoryViewController extends StudyPlanViewController {

    public HistoryViewController(AbstractTabRootManager tabRootManager, String order) {
        super(tabRootManager, order, "history");
    }
}
