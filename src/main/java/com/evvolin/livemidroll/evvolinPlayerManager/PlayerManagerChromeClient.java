/*
 * Takes a WebView's HTML5 video fullscreen over the host Activity's window and ties it to
 * PlayerManager's own fullscreen mode. onShowCustomView saves the current system UI flags and
 * requested orientation, adds the video view across the decor view, moves the player overlay into
 * the fullscreen dialog and shrinks webViewParams to 32% of device height. onHideCustomView
 * removes the view, restores the saved state, closes fullscreen and sets the height to 86%. Both
 * paths cast playerManager.context to Activity, so it must be one.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.evvolin.livemidroll.R;

public final class PlayerManagerChromeClient extends WebChromeClient {
    public View customView;
    public CustomViewCallback customViewCallback;
    /**
     * Captured in onShowCustomView and restored in onHideCustomView.
     */
    public int savedOrientation;
    public int savedUiVisibility;
    public final PlayerManager playerManager;

    public PlayerManagerChromeClient(PlayerManager playerManager) {

        this.playerManager = playerManager;
    }

    /**
     * No poster while no custom view is shown; during fullscreen the bundled drawable is decoded
     * again on every call.
     */
    public Bitmap getDefaultVideoPoster() {
        if (this.customView == null) {
            return null;
        } else {
            // default poster drawable resource
            return BitmapFactory.decodeResource(
                    this.playerManager.context.getApplicationContext().getResources(),
                    R.drawable.ic_evvolin_video_poster
            );
        }
    }

    public void onHideCustomView() {
        ((FrameLayout)((Activity)this.playerManager.context).getWindow().getDecorView()).removeView(this.customView);
        this.customView = null;
        ((Activity)this.playerManager.context).getWindow().getDecorView().setSystemUiVisibility(this.savedUiVisibility);
        ((Activity)this.playerManager.context).setRequestedOrientation(this.savedOrientation);
        // Requires a prior onShowCustomView, which sets both customView and this callback.
        this.customViewCallback.onCustomViewHidden();
        this.customViewCallback = null;
        ((Activity)this.playerManager.context).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        ((Activity)this.playerManager.context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.playerManager.closeFullScreenMode(this.playerManager.context, this.playerManager.playerView, this.playerManager.playerView.getOverlayFrameLayout());
        // Example: with a device height of 2000 pixels this gives 1720, and onShowCustomView gives
        // 640; the int cast truncates any fraction.
        this.playerManager.webViewParams.height = (int)(this.playerManager.getDeviceHeight((Activity)this.playerManager.context) * 0.86D);
        this.playerManager.webViewInLandscape = false;
    }

    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A show while one is already active only hides the current view; the new view and
        // callback are not kept.
        if (this.customView != null) {
            this.onHideCustomView();
        } else {
            this.customView = view;
            this.savedUiVisibility = ((Activity)this.playerManager.context).getWindow().getDecorView().getSystemUiVisibility();
            this.savedOrientation = ((Activity)this.playerManager.context).getRequestedOrientation();
            this.customViewCallback = callback;
            ((FrameLayout)((Activity)this.playerManager.context).getWindow().getDecorView()).addView(this.customView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ((Activity)this.playerManager.context).getWindow().getDecorView().setSystemUiVisibility(5380);
            this.playerManager.openFullscreenDialog(this.playerManager.context, this.playerManager.playerView.getOverlayFrameLayout());
            this.playerManager.webViewParams.height = (int)(this.playerManager.getDeviceHeight((Activity)this.playerManager.context) * 0.32D);
            this.playerManager.webViewInLandscape = true;
        }
    }
}
