package com.wh.us.activities.base;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class WHBaseFragment extends Fragment {

    protected String TAG = getClass().getSimpleName();

    /**
     * False when the fragment cannot update its views: not added, no activity or view, or being
     * removed or detached. Results that arrive then are dropped by the caller.
     */
    protected boolean isFragmentReadyForViewUpdates() {
        return isAdded() && getActivity() != null && getView() != null && !isRemoving() && !isDetached();
    }
}
