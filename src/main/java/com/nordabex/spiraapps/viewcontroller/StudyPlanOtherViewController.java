/*
 * Reuses StudyPlanViewController's list and tap behaviour for the study_plan_other table.
 */
package com.nordabex.spiraapps.viewcontroller;

import com.nordabex.spiraapps.tab.AbstractTabRootManager;

/**
 * The words of the other language's study plan in the given order.
 */
public class StudyPlanOtherViewController extends StudyPlanViewController {

    public StudyPlanOtherViewController(AbstractTabRootManager tabRootManager, String order) {
        super(tabRootManager, order, "study_plan_other");
    }
}
