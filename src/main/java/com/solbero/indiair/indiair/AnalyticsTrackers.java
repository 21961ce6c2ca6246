/*
 * Holds one process-wide instance bound to the application context, which creates a tracker for a
 * Target on first request and caches it in a map.
 */
package com.solbero.indiair.indiair;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.Map;

/**
 * One analytics tracker per target, made the first time it is asked for. initialize() must run
 * before getInstance().
 */
public final class AnalyticsTrackers {

    public enum Target {
        APP, SPLASHPAGE, SETTINGPAGE, CITYLISTPAGE, DETAILSPAGE
    }

    /**
     * Set only by initialize; later calls keep the first instance, so a second context is ignored.
     */
    private static AnalyticsTrackers sInstance;

    private final Map<Target, Tracker> mTrackers = new HashMap<>();
    private final Context mContext;

    private AnalyticsTrackers(Context context) {
        // Only the application context is kept, whatever context is passed in.
        mContext = context.getApplicationContext();
    }

    public static synchronized void initialize(Context context) {
        if (sInstance == null) {
            sInstance = new AnalyticsTrackers(context);
        }
    }

    public static synchronized AnalyticsTrackers getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Call initialize() before getInstance()");
        }
        return sInstance;
    }

    public synchronized Tracker get(Target target) {
        if (!mTrackers.containsKey(target)) {
            // The tracker is named after the enum constant, for example "DETAILSPAGE"; later calls
            // for that target return the cached one.
            mTrackers.put(target, GoogleAnalytics.getInstance(mContext).newTracker(target.name()));
        }
        return mTrackers.get(target);
    }
}
