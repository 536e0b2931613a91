/*
 * A full-screen blocking message chosen by type. The caller sets the type and, if wanted, a title
 * or message before the view is created. onCreateView then picks a pair of string resources by
 * type and uses any given strings in their place. Any unknown type falls back to the general error
 * pair.
 */
package com.wh.us.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.awi.cbscore.R;
import com.wh.us.activities.base.WHBaseFragment;

/**
 * Full-screen stop shown by the splash screen. Types: 0 too many returns to the splash screen,
 * 1 RAWA on while mobile data is on, 2 developer options on, 3 an error message given by the
 * caller. A given title or message replaces the type's own text.
 */
public class WHBlockerFragment extends WHBaseFragment {

    public static final int TYPE_SPLASH_RETURNS = 0;
    public static final int TYPE_MOBILE_DATA = 1;
    public static final int TYPE_DEVELOPER_SETTINGS = 2;
    public static final int TYPE_ERROR = 3;

    /**
     * The default, so a fragment shown without setErrorType displays the general error.
     */
    private int errorType = TYPE_ERROR;
    private String errorTitleString;
    private String errorMessageString;

    /**
     * An empty public constructor, which the framework needs to recreate the fragment. Values set
     * through the setters are plain fields and not arguments, so a recreated instance returns to
     * these defaults.
     */
    public WHBlockerFragment() {
    }

    /**
     * Read only in onCreateView, so calling it after the view exists does not change what is
     * shown.
     */
    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setErrorTitleString(String errorTitleString) {
        this.errorTitleString = errorTitleString;
    }

    public void setErrorMessageString(String errorMessageString) {
        this.errorMessageString = errorMessageString;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wh_blocker, container, false);

        int titleId;
        int messageId;
        // Values other than 0, 1 and 2, such as 3 or 7, take the else branch.
        if (errorType == TYPE_SPLASH_RETURNS) {
            titleId = R.string.blocker_title_splash_returns;
            messageId = R.string.blocker_message_splash_returns;
        } else if (errorType == TYPE_MOBILE_DATA) {
            titleId = R.string.blocker_title_mobile_data;
            messageId = R.string.blocker_message_mobile_data;
        } else if (errorType == TYPE_DEVELOPER_SETTINGS) {
            titleId = R.string.blocker_title_developer_settings;
            messageId = R.string.blocker_message_developer_settings;
        } else {
            titleId = R.string.blocker_title_error;
            messageId = R.string.site_blacklist_error_message_general;
        }

        TextView titleView = (TextView) view.findViewById(R.id.blockerTitle);
        TextView messageView = (TextView) view.findViewById(R.id.blockerMessage);
        // Only null falls back to the resource; an empty string is non-null and shows a blank
        // title.
        titleView.setText(errorTitleString != null ? errorTitleString : getString(titleId));
        messageView.setText(errorMessageString != null ? errorMessageString : getString(messageId));
        return view;
    }
}
