// Stand-in for the Cast framework, which no registry reachable here serves: options from the manifest's provider, no devices.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY =
            "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";
    private static final String TAG = "CastContext";
    private static CastContext sharedInstance;

    private final CastOptions castOptions;
    private final SessionManager sessionManager = new SessionManager();
    private final List<CastStateListener> castStateListeners = new ArrayList<>();

    private CastContext(CastOptions castOptions) {
        this.castOptions = castOptions;
    }

    /** Reads the options provider named in the manifest's meta-data and keeps its options. */
    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            String providerName;
            try {
                ApplicationInfo info = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = info.metaData;
                providerName = metaData == null ? null : metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException("Package not found: " + appContext.getPackageName(), e);
            }
            if (providerName == null) {
                throw new IllegalStateException("Missing meta-data " + OPTIONS_PROVIDER_CLASS_NAME_KEY);
            }
            OptionsProvider provider;
            try {
                provider = (OptionsProvider) Class.forName(providerName).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new IllegalStateException("Cannot create options provider " + providerName, e);
            }
            sharedInstance = new CastContext(provider.getCastOptions(appContext));
            Log.d(TAG, "options from " + providerName + ": receiver "
                    + sharedInstance.castOptions.getReceiverApplicationId());
        }
        return sharedInstance;
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }

    /** No cast devices are reachable here. */
    public int getCastState() {
        // Always NO_DEVICES_AVAILABLE here, while the Cast framework reports the state of the
        // devices it finds.
        return CastState.NO_DEVICES_AVAILABLE;
    }

    public void addCastStateListener(CastStateListener listener) {
        // Listeners are stored but never called here; the Cast framework calls them when the cast
        // state changes.
        castStateListeners.add(listener);
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }
}
