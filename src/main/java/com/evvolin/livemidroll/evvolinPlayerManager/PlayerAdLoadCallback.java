/*
 * Stores the result of an interstitial ad load on the live player manager. A loaded ad replaces
 * interstitialAd. A failure logs the SDK's message and sets the field to null, so an earlier ad is
 * not kept after a failed load.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class PlayerAdLoadCallback extends InterstitialAdLoadCallback {

    public final LivePlayerManager playerManager;

    public PlayerAdLoadCallback(LivePlayerManager livePlayerManager) {
        this.playerManager = livePlayerManager;
    }

    public void onAdLoaded(InterstitialAd ad) {

        playerManager.interstitialAd = ad;

        Log.i(LivePlayerManager.LOG_TAG, "onAdLoaded");
    }

    public void onAdFailedToLoad(LoadAdError error) {
        Log.i(LivePlayerManager.LOG_TAG, error.getMessage());
        playerManager.interstitialAd = null;
    }
}
