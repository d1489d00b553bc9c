/*
 * Load callback for an interstitial ad. On success it stores the ad in
 * PlayerManager.mInterstitialAd; on failure it logs the error message and sets that field to null,
 * so once a load completes the field holds a ready ad or nothing.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class PlayerInterstitialCallback extends InterstitialAdLoadCallback {
    public final PlayerManager playerManager;

    public PlayerInterstitialCallback(PlayerManager playerManager) {
        this.playerManager = playerManager;
    }

    public void onAdFailedToLoad(LoadAdError error) {
        Log.i(PlayerManager.TAG, error.getMessage());
        this.playerManager.mInterstitialAd = null;
    }

    public void onAdLoaded(InterstitialAd ad) {
        this.playerManager.mInterstitialAd = ad;
        Log.i(PlayerManager.TAG, "onAdLoaded");
    }
}
