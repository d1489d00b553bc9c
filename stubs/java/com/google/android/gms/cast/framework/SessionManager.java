// Stand-in for the Cast framework (no registry reachable here serves it): with no devices there is never a session.
package com.google.android.gms.cast.framework;

import android.util.Log;

public class SessionManager {
    private CastSession currentCastSession;

    SessionManager() {
    }

    public CastSession getCurrentCastSession() {
        return currentCastSession;
    }

    public void endCurrentSession(boolean stopCasting) {
        Log.d("SessionManager", "endCurrentSession(" + stopCasting + "), session " + currentCastSession);
        currentCastSession = null;
    }
}
