/*
 * Reuses StudyPlanViewController's list and tap behaviour for the history_other table.
 */
package com.nordabex.spiraapps.viewcontroller;

import com.nordabex.spiraapps.tab.AbstractTabRootManager;

/**
 * The words of the other language's search history in the given order.
 */
public class HistoryOtherViewController extends StudyPlanViewController {

    public HistoryOtherViewController(AbstractTabRootManager tabRootManager, String order) {
        super(tabRootManager, order, "history_other");
    }
}
