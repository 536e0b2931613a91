/*
 * Reports that a numbered sign-up step has become complete or incomplete.
 */
package com.wh.us.interfaces;

public interface WHACStepCompletedListener {
    void onStepRequirementsCompletedForStep(int step);

    void onStepRequirementsIncompleteForStep(int step);
}
