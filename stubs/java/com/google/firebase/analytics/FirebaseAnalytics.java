// Stand-in for Firebase analytics, which no registry reachable here serves: it logs each event.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private Bundle defaults = new Bundle();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        // Only logs here; Firebase Analytics records the event and uploads it.
        Log.d("FirebaseAnalytics", name + " " + params + " defaults " + defaults);
    }

    public void setDefaultEventParameters(Bundle params) {
        defaults = params == null ? new Bundle() : new Bundle(params);
    }
}
