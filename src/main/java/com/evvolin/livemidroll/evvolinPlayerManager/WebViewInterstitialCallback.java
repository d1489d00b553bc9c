/*
 * Same load handling as the player's interstitial callback, writing the same
 * PlayerManager.mInterstitialAd field: a loaded ad is stored, while a failure is logged and clears
 * it, so whichever load finishes last decides the field's value.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public final class WebViewInterstitialCallback extends InterstitialAdLoadCallback {
    public final PlayerManager playerManager;

    public WebViewInterstitialCallback(PlayerManager playerManager) {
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
