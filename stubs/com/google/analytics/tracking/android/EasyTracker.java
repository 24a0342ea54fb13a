// Stand-in for Google Analytics v2's EasyTracker (an analytics service that can't be had here): one
// tracker that logs each event and sends nothing, ready before setContext.
package com.google.analytics.tracking.android;

import android.content.Context;
import android.util.Log;

public class EasyTracker {

    private static final EasyTracker INSTANCE = new EasyTracker();

    private EasyTracker() {
    }

    public static EasyTracker getInstance() {
        return INSTANCE;
    }

    public static EasyTracker getTracker() {
        return INSTANCE;
    }

    /**
     * Ignores the context, while Google Analytics v2's EasyTracker keeps it to read its settings.
     */
    public void setContext(Context context) {
    }

    public void trackEvent(String category, String action, String label, Long value) {
        Log.i("EasyTracker", category + "/" + action + "/" + label + "/" + value);
    }
}
