// Stand-in for the Cast framework (no registry reachable here serves it): a provider of extra session kinds.
package com.google.android.gms.cast.framework;

public abstract class SessionProvider {
}
