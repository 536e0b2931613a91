/*
 * Checks on the main thread whether the user has been idle too long. startTimerTask schedules
 * timerTask to run every 30 seconds. Each run measures the time since activityLastTouchTime
 * against the inactivity time-out from WHEnvironmentManager. It then either reposts itself or sets
 * needToReLogIn and stops. Callers keep the touch time current with setActivityLastTouchTime and
 * read or reset the flag themselves, since starting the timer does not clear it.
 */
package com.wh.us.model.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Watches how long the user has not touched the app. While the timer runs, it compares the last
 * touch time with the configured inactivity time-out and, once that has passed, marks that the
 * user needs to log in again.
 */
public class WHInactivityTimeCheckManager {

    public String TAG = "WHInactivityTimeCheckManager";

    /**
     * The flag can be set up to 30 seconds after the time-out has passed, because only a scheduled
     * check notices it.
     */
    private static final long CHECK_INTERVAL_MILLISECONDS = 30 * 1000;

    private static WHInactivityTimeCheckManager manager;

    /**
     * Idle time is counted from when the instance is created until the first touch is reported.
     */
    private long activityLastTouchTime = System.currentTimeMillis();
    private boolean needToReLogIn;
    /**
     * Bound to the main looper, so timerTask runs on the same thread as UI code that sets the
     * touch time.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            long idle = System.currentTimeMillis() - activityLastTouchTime;
            // The configured minutes become milliseconds: 2.5 minutes gives 150000, and the cast
            // drops any fractional millisecond.
            long timeOut = (long) (WHEnvironmentManager.shared().getInactivityTimeOutInMinutes() * 60 * 1000);
            if (idle >= timeOut) {
                Log.d(TAG, "inactive for " + idle + " ms, log in again");
                needToReLogIn = true;
                stopTimerTask();
            } else {
                // The task reposts itself; only a check that finds the time-out reached ends the
                // chain.
                handler.postDelayed(this, CHECK_INTERVAL_MILLISECONDS);
            }
        }
    };

    private WHInactivityTimeCheckManager() {
    }

    public static WHInactivityTimeCheckManager shareManager(Context context) {
        if (manager == null) {
            manager = new WHInactivityTimeCheckManager();
        }
        return manager;
    }

    public void startTimerTask() {
        // Removing any pending run first keeps repeated calls from starting a second chain of
        // checks.
        stopTimerTask();
        handler.postDelayed(timerTask, CHECK_INTERVAL_MILLISECONDS);
    }

    public void stopTimerTask() {
        handler.removeCallbacks(timerTask);
    }

    public void setActivityLastTouchTime(long activityLastTouchTime) {
        this.activityLastTouchTime = activityLastTouchTime;
    }

    public boolean isNeedToReLogIn() {
        return needToReLogIn;
    }

    public void setNeedToReLogIn(boolean needToReLogIn) {
        this.needToReLogIn = needToReLogIn;
    }
}
