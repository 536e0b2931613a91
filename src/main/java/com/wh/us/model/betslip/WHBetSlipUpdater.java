package com.wh.us.model.betslip;

import android.app.Activity;

import com.wh.us.interfaces.WHDataRefreshListener;
import com.wh.us.model.manager.WHEnvironmentManager;
import com.wh.us.model.object.WHBaseRepository;

import java.util.List;
import java.util.Map;

/**
 * Base of the bet-slip updaters: posts to the bet-slip link and reads the ETag of the answer.
 */
public class WHBetSlipUpdater extends WHBaseRepository {
    private static final String ETAG_HEADER = "ETag";

    public WHBetSlipUpdater(Activity activity, WHDataRefreshListener dataRefreshListener) {
        super(activity, dataRefreshListener);
        setUrl(WHEnvironmentManager.shared().getBetSlipBaseUrl());
    }

    /**
     * The ETag header of the last answer, or null before any answer.
     */
    protected String getETag() {
        if (responseHeaderFields == null) return null;
        for (Map.Entry<String, List<String>> entry : responseHeaderFields.entrySet()) {
            if (ETAG_HEADER.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue().get(0);
            }
        }
        return null;
    }
}
