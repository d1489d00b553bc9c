// Stand-in for Google Mobile Ads (no registry reachable here serves it): a banner shows a plain block of its size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private static final String TAG = "AdView";
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /** With an ad unit id and a size, shows a coloured "Ad" block of that size; otherwise nothing loads. */
    public void loadAd(AdRequest request) {
        if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
            Log.w(TAG, "no ad: ad unit id '" + adUnitId + "', size " + adSize);
            return;
        }
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad");
        placeholder.setTextColor(Color.WHITE);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        addView(placeholder, new LayoutParams(dp(adSize.getWidth()), dp(adSize.getHeight()), Gravity.CENTER));
        Log.d(TAG, "placeholder " + adSize.getWidth() + "x" + adSize.getHeight() + " dp for " + adUnitId);
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
