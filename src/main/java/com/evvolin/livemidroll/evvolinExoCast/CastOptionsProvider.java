/*
 * Supplies the Cast framework's options, naming the receiver application id that casting sessions
 * use. The framework calls this provider when it sets up casting.
 */
package com.evvolin.livemidroll.evvolinExoCast;

import android.content.Context;

import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;

import java.util.List;

/**
 * A {@link OptionsProvider} for Cast.
 */
public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        return new CastOptions.Builder()
                .setReceiverApplicationId("CAST_RECEIVER_APP_ID")
                .build();
    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        // Null here means no session providers are added beyond the default Cast one.
        return null;
    }
}
