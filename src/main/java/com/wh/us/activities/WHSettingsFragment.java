/*
 * Shows account settings with two switches, for login notifications and two-factor login, plus
 * rows that open the password reset screen and a live chat web view. The switches start from the
 * values cached in WHEnvironmentManager. Any toggle sends both current switch states through
 * WHSetSettings. The fragment is the refresh listener of both request objects, and it writes the
 * switch states back to the cache only when a WHSetSettings request finishes. A 403 error on any
 * request shows a dialog that sends the user to the splash screen.
 */
package com.wh.us.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;

import com.awi.cbscore.R;
import com.wh.us.action.WHGetSettings;
import com.wh.us.action.WHSetSettings;
import com.wh.us.activities.base.WHBaseFragment;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.views.WHProgressSpinnerLayout;

import org.json.JSONObject;

public class WHSettingsFragment extends WHBaseFragment implements WHDataRefreshListener {

    private WHProgressSpinnerLayout loadingLayout;

    private Switch switchNotifications, switchTwoFactor;
    private ProgressBar progressNotification, progressTwoFactor;

    private Boolean initialLoad;

    private WHGetSettings getSettings;
    private WHSetSettings setSettings;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both request objects get this fragment as their listener, so their results arrive in
        // dataRefreshDidFinish or dataRefreshWithError, told apart by tag.
        getSettings = new WHGetSettings(getActivity(),this);
        setSettings = new WHSetSettings(getActivity(),this);

        initialLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        loadingLayout = (WHProgressSpinnerLayout)view.findViewById(R.id.loadingLayout);

        LinearLayout layoutChangePassword = (LinearLayout) view.findViewById(R.id.change_password_layout);
        LinearLayout updateContactInformation = (LinearLayout) view.findViewById(R.id.update_contact_layout);

        switchNotifications = (Switch)view.findViewById(R.id.switchNotification);
        switchTwoFactor = (Switch)view.findViewById(R.id.switchTwoFactor);

        // The switches are set from the cached values before their listeners are attached below,
        // so restoring state here does not fire saveSettings or send a request.
        switchTwoFactor.setChecked(WHEnvironmentManager.shared().getLoginTwoFactor());
        switchNotifications.setChecked(WHEnvironmentManager.shared().getLoginNotifications());

        progressNotification = (ProgressBar) view.findViewById(R.id.progressNotification);
        progressTwoFactor = (ProgressBar) view.findViewById(R.id.progressTwoFactor);

        // Either switch sends the full pair of states, so toggling one also resends the unchanged
        // value of the other.
        switchNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveSettings();
            }
        });

        switchTwoFactor.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                saveSettings();
            }
        });

        layoutChangePassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), WHModalActivity.class);
                intent.putExtra("ACTIVITY_EXTERNAL_LINK_FEATURED_STRING", "Reset Password");
                startActivity(intent);
            }
        });

        updateContactInformation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WHEnvironmentManager env = WHEnvironmentManager.shared();
                String liveChatURL = env.getLiveChatUrl();

                // The live chat URL is read from WHEnvironmentManager when the row is tapped, not
                // when the view is built. The page title reuses the live chat navigation label.
                Intent whModalWebViewActivityIntent = new Intent(getContext(), WHModalWebViewActivity.class);
                whModalWebViewActivityIntent.putExtra("ACTIVITY_URL_KEY_FOR_INTENT", liveChatURL);
                whModalWebViewActivityIntent.putExtra("ACTIVITY_TITLE_KEY_FOR_INTENT", getString(R.string.nav_item_live_chat));
                startActivity(whModalWebViewActivityIntent);
            }
        });

        return view;
    }

    /**
     * Builds a JSON body with loginNotificationEnabled and multiFactorEnabled from the switches'
     * current states; for example, notifications on and two-factor off give true and false. Any
     * exception, from building the JSON or from the request call, is only logged, and the switches
     * keep their new positions.
     */
    private void saveSettings() {
        try {
            JSONObject data = new JSONObject();
            data.put("loginNotificationEnabled", switchNotifications.isChecked());
            data.put("multiFactorEnabled", switchTwoFactor.isChecked());
            setSettings.setSettings(data);
        }catch(Exception e){
            Log.d(TAG, e.getMessage());
        }
    }


    @Override
    public void dataRefreshDidFinish(String tag) {
        // The spinner is hidden on every finished request, whatever tag it carries.
        if(loadingLayout != null) {
            loadingLayout.dismissProgressSpinner();
            loadingLayout.setVisibility(View.GONE);
        }

        // Only a finished WHSetSettings request updates the cache, so the cached flags change
        // after a completed save rather than on each tap. The switch states are read when the
        // response arrives.
        if(tag.equalsIgnoreCase(WHSetSettings.TAG)){
            WHEnvironmentManager.shared().setLoginTwoFactor(switchTwoFactor.isChecked());
            WHEnvironmentManager.shared().setLoginNotifications(switchNotifications.isChecked());
        }
    }

    @Override
    public void dataRefreshWithError(int statusCode, String tag) {
        if(loadingLayout != null) {
            loadingLayout.dismissProgressSpinner();
            loadingLayout.setVisibility(View.GONE);
        }

        // Other error codes only hide the spinner, and the switches are not reset to the cached
        // values.
        if(statusCode == 403){
            //inactive user! redirect to splash screen so user must authenticate.
            displaySessionLogout();
        }
    }

    @Override
    public void dataRefreshStart(String tag) {

    }

    /**
     * Builds a modal error dialog whose only button dismisses it and calls navigateToSplash. The
     * cast requires the hosting activity to be a WHBaseActivity.
     */
    private void displaySessionLogout(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.error));
        builder.setMessage(getString(R.string.auth_error_message_body));
        builder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                WHBaseActivity baseActivity = (WHBaseActivity) getActivity();
                baseActivity.navigateToSplash();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }
}
