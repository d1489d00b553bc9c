// Stand-in for the Cast framework (no registry reachable here serves it): told when the cast state changes.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    void onCastStateChanged(int newState);
}
