/*
 * Callback for an interstitial ad load. It stores the loaded ad on the given VODPlayerManager, or
 * clears that field when loading fails. This way the manager's field always holds the result of
 * the latest load.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * InterstitialAdLoadListener
 *
 * Handles load success / failure of Interstitial Ad.
 */
public final class InterstitialAdLoadListener extends InterstitialAdLoadCallback {

    public final VODPlayerManager manager;

    public InterstitialAdLoadListener(VODPlayerManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        manager.mInterstitialAdBackPress = interstitialAd;
        Log.i(VODPlayerManager.TAG, "onAdLoaded");
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Handle ad failure
        Log.i(VODPlayerManager.TAG, loadAdError.getMessage());
        // Clearing the field drops any ad loaded earlier, so code reading it sees null after a
        // failed load.
        manager.mInterstitialAdBackPress = null;
    }
}
