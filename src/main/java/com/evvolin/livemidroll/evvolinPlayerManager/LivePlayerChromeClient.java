/*
 * Handles the WebView's fullscreen (custom view) requests for the live player by laying the
 * supplied view over the window's decor view. On show it saves the system UI flags and requested
 * orientation, and on hide it restores them. Showing also switches a portrait screen to landscape
 * and stretches the player and overlay views to the display height. It then swaps the fullscreen
 * icon and sets the host's WebView layout height to 32% of the display. Hiding closes the host's
 * fullscreen dialog and sets that height back to 86%. All of this works through fields of the
 * LivePlayerManager host.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.Util;

import analytics.AnalyticsManager;
import app.screen.OrientationListener;

/**
 * LivePlayerChromeClient
 *
 * All fullscreen and custom view lifecycle is handled here.
 * ExoPlayer engine is NOT touched.
 */
public final class LivePlayerChromeClient extends WebChromeClient {

    public final LivePlayerManager host;

    /**
     * Non-null only while a custom view is shown; onShowCustomView checks it to decide between
     * showing and hiding.
     */
    public View customView;
    public CustomViewCallback customViewCallback;
    /**
     * Captured on show and restored on hide, so a show must come before a hide.
     */
    public int savedUiVisibility;
    public int savedOrientation;

    public LivePlayerChromeClient(LivePlayerManager host) {
        this.host = host;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // While no custom view is shown, returning null leaves the WebView to use its default
        // poster.
        if (customView == null) {
            return null;
        }

        return BitmapFactory.decodeResource(
                host.activity.getApplicationContext().getResources(),
                R.drawable.ic_evvolin_video_poster
        );
    }

    @Override
    public void onHideCustomView() {
        ((FrameLayout) host.activity.getWindow().getDecorView()).removeView(customView);
        customView = null;
        // The saved flags and orientation are restored before the callback is told the view is
        // hidden. After that, the system UI is set to LAYOUT_STABLE alone and the fullscreen
        // window flag is cleared.
        host.activity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
        host.activity.setRequestedOrientation(savedOrientation);
        // Needs a prior onShowCustomView, since that is what sets the callback.
        customViewCallback.onCustomViewHidden();
        customViewCallback = null;
        host.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        host.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        host.closeFullscreenDialog(host.activity,
                host.playerView,
                host.playerView.getOverlayFrameLayout());
        // For example, a display 2400 pixels tall gives the WebView 2400 × 0.86 = 2064 pixels.
        host.webViewLayoutParams.height = (int) (Util.getDisplayMetrics(host.activity).heightPixels * 0.86);
        host.isFullHeight = false;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second show request while a view is active hides the current view instead; the new
        // view and its callback are not used.
        if (customView != null) {
            onHideCustomView();
            return;
        }

        customView = view;
        // Saved before anything changes, so onHideCustomView can restore them.
        savedUiVisibility = host.activity.getWindow().getDecorView().getSystemUiVisibility();
        savedOrientation = host.activity.getRequestedOrientation();
        customViewCallback = callback;
        ((FrameLayout) host.activity.getWindow().getDecorView()).addView(customView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        host.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN);

        Activity activity = host.activity;
        View overlayFrameLayout = host.playerView.getOverlayFrameLayout();

        try {
            Log.d(LivePlayerManager.LOG_TAG, "inside openFullscreenDialog");
            // Only a portrait start logs the fullScreen analytics event, switches to landscape and
            // notifies the orientation listener; a landscape start skips all three.
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                AnalyticsManager.getInstance().trackEvent(host.channelName + " - LIVE", "fullScreen", "", 1L);

                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

                OrientationListener listener;
                // The static listener is read under the LivePlayerManager class lock into a local
                // variable for the null check.
                synchronized (LivePlayerManager.class) {
                    listener = LivePlayerManager.listener;
                }
                if (listener != null) {
                    LivePlayerManager.getListener().onLandScape();
                }
            }

            if (host.playerView != null) {


                // The cast assumes the player view's parent gives it FrameLayout params; any other
                // parent throws ClassCastException, which the catch below handles.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) host.playerView.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // The height comes from Util.getDisplayMetrics, which on API 17 and later includes
                // system decoration areas.
                params.height = Util.getDisplayMetrics(activity).heightPixels;
                host.playerView.setLayoutParams(params);
            }

            if (overlayFrameLayout != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlayFrameLayout.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = Util.getDisplayMetrics(activity).heightPixels;
                overlayFrameLayout.setLayoutParams(params);
                overlayFrameLayout.setVisibility(View.VISIBLE);
            }

            if (activity.getActionBar() != null)
                activity.getActionBar().hide();
            Log.d(LivePlayerManager.LOG_TAG, "mFullScreenIcon: " + host.fullscreenIcon);
            if (host.fullscreenIcon != null)
                host.fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_evvolin_fullscreen_exit));

            host.isFullscreen = true;
            Log.d(LivePlayerManager.LOG_TAG, "inside setFullscreen");
            WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            activity.getWindow().setAttributes(attrs);
        } catch (Exception e) {
            Log.e(LivePlayerManager.LOG_TAG, "Exception in openFullscreenDialog with message: " + e.getMessage());
            LivePlayerManager.handleError(e);
            e.printStackTrace();
        }

        // For example, a display 2400 pixels tall gives 2400 × 0.32 = 768 pixels. isFullHeight is
        // true while the custom view is shown and false again after hide.
        host.webViewLayoutParams.height = (int) (Util.getDisplayMetrics(host.activity).heightPixels * 0.32);
        host.isFullHeight = true;
    }
}
