// Stand-in for the Cast framework (no registry reachable here serves it): a session with one device.
package com.google.android.gms.cast.framework;

import com.google.android.gms.cast.CastDevice;

public class CastSession {
    private final CastDevice castDevice;

    CastSession(CastDevice castDevice) {
        this.castDevice = castDevice;
    }

    public CastDevice getCastDevice() {
        return castDevice;
    }
}
