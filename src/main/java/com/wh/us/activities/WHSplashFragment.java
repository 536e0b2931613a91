package com.wh.us.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.awi.cbscore.R;
import com.wh.us.action.WHFetchAppConfig;
import com.wh.us.activities.base.WHBaseFragment;
import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.WHMessages;
import com.wh.us.model.manager.WHMessagesInfoManager;

/**
 * Start-up loading: fetches the configuration (WHFetchAppConfig), then the start-up messages
 * (WHMessages), then tells the listener to go on. A failure of either tells the listener to show
 * the blocker with the error code; 0 (no connection) comes with a default message.
 */
public class WHSplashFragment extends WHBaseFragment implements WHDataRefreshListener {

    public interface SplashFragmentListener {
        void shouldGoNextScreen();

        void shouldShowBlockerView(int error, String defaultErrorMessage);
    }

    private SplashFragmentListener splashFragmentListener;
    private WHFetchAppConfig fetchAppConfig;
    private WHMessages messages;

    public WHSplashFragment() {
    }

    public void setSplashFragmentListener(SplashFragmentListener splashFragmentListener) {
        this.splashFragmentListener = splashFragmentListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wh_splash, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        fetchAppConfig = new WHFetchAppConfig(getActivity(), this);
        fetchAppConfig.fetchAppConfig();
    }

    private void fetchMessages() {
        // The messages of an earlier start-up are replaced, not added to.
        WHMessagesInfoManager.shared().clearBlackListMessages();
        messages = new WHMessages(getActivity(), this);
        messages.getMessages();
    }

    @Override
    public void dataRefreshStart(String tag) {
        Log.d(TAG, "dataRefreshStart: " + tag);
    }

    @Override
    public void dataRefreshDidFinish(String tag) {
        Log.d(TAG, "dataRefreshDidFinish: " + tag);
        // The splash screen may have ended meanwhile; then nobody waits for the result.
        if (!isFragmentReadyForViewUpdates()) {
            return;
        }
        if (fetchAppConfig.TAG.equalsIgnoreCase(tag)) {
            fetchMessages();
        } else if (WHMessages.TAG.equalsIgnoreCase(tag)) {
            if (splashFragmentListener != null) {
                splashFragmentListener.shouldGoNextScreen();
            }
        }
    }

    @Override
    public void dataRefreshWithError(int errorCode, String tag) {
        Log.d(TAG, "dataRefreshWithError: " + errorCode + " " + tag);
        if (splashFragmentListener != null && isFragmentReadyForViewUpdates()) {
            splashFragmentListener.shouldShowBlockerView(errorCode, getActivity().getString(R.string.splash_connection_error_message));
        }
    }
}
