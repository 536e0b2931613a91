package com.wh.us.activities.base;

import android.text.Editable;
import android.text.TextWatcher;

import com.wh.us.activities.signup.WHACActivity;
import com.wh.us.model.manager.WHACManager;

/**
 * Base of the sign-up steps hosted by WHACActivity. A step reaches its host through the host's
 * listener interfaces and public navigation methods.
 */
public class WHBaseAccountCreationFragment extends WHBaseFragment {

    protected WHACActivity getAccountCreationActivity() {
        return (WHACActivity) getActivity();
    }

    protected WHACManager getACManager() {
        return WHACManager.shareManager(getActivity());
    }

    /**
     * Stores whether this step's requirements are met, tells the host and refreshes its Previous and
     * Next buttons.
     */
    protected void setStepRequirementsCompleted(int step, boolean completed) {
        getACManager().setStepCompleted(step, completed);
        WHACActivity activity = getAccountCreationActivity();
        if (completed) {
            activity.onStepRequirementsCompletedForStep(step);
        } else {
            activity.onStepRequirementsIncompleteForStep(step);
        }
        activity.updateNavButtonStatus();
    }

    /**
     * A TextWatcher that only reports the text after each change.
     */
    protected abstract static class WHTextChangedWatcher implements TextWatcher {

        public abstract void textChanged(String text);

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            textChanged(s.toString().trim());
        }
    }
}
