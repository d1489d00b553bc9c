// Stand-in for ExoPlayer 2's UI (no registry reachable here serves it): a frame with an overlay and the app's controller layout (exo_player_control_view).
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * The controller is the app's layout named exo_player_control_view (looked up by name, as apps
 * replace the library's controls); without one the view has no controller. Its exo_play and
 * exo_pause buttons play and pause the player unless the app replaces their listeners. It starts
 * hidden, shows on showController (or on setPlayer with auto show) and hides after the show
 * timeout, on hideController, or on a tap when hide-on-touch is set.
 */
public class PlayerView extends FrameLayout {
    public interface ControllerVisibilityListener {
        void onVisibilityChanged(int visibility);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideAction = this::hideController;
    private final FrameLayout overlayFrameLayout;
    private final View controller;
    private Player player;
    private boolean useController = true;
    private boolean controllerAutoShow = true;
    private boolean controllerHideOnTouch = true;
    private boolean controllerHideDuringAds = true;
    private int controllerShowTimeoutMs = 5000;
    private int shutterBackgroundColor;
    private ControllerVisibilityListener controllerVisibilityListener;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        overlayFrameLayout = new FrameLayout(context);
        addView(overlayFrameLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int layoutId = context.getResources().getIdentifier("exo_player_control_view", "layout", context.getPackageName());
        controller = layoutId == 0 ? null : LayoutInflater.from(context).inflate(layoutId, this, false);
        if (controller != null) {
            controller.setVisibility(GONE);
            addView(controller);
            // The controller's own play and pause buttons, until the app sets other listeners on them.
            View play = controller.findViewById(getResources().getIdentifier("exo_play", "id", context.getPackageName()));
            View pause = controller.findViewById(getResources().getIdentifier("exo_pause", "id", context.getPackageName()));
            if (play != null) play.setOnClickListener(v -> {
                if (player != null) player.play();
            });
            if (pause != null) pause.setOnClickListener(v -> {
                if (player != null) player.pause();
            });
        }
    }

    public void setPlayer(Player player) {
        this.player = player;
        if (player != null && controllerAutoShow) showController();
    }

    public Player getPlayer() {
        return player;
    }

    public FrameLayout getOverlayFrameLayout() {
        return overlayFrameLayout;
    }

    public void setUseController(boolean useController) {
        this.useController = useController;
        if (!useController) hideController();
    }

    public void showController() {
        if (!useController || controller == null) return;
        handler.removeCallbacks(hideAction);
        if (controller.getVisibility() != VISIBLE) {
            controller.setVisibility(VISIBLE);
            if (controllerVisibilityListener != null) controllerVisibilityListener.onVisibilityChanged(VISIBLE);
        }
        if (controllerShowTimeoutMs > 0) handler.postDelayed(hideAction, controllerShowTimeoutMs);
    }

    public void hideController() {
        handler.removeCallbacks(hideAction);
        if (controller != null && controller.getVisibility() != GONE) {
            controller.setVisibility(GONE);
            if (controllerVisibilityListener != null) controllerVisibilityListener.onVisibilityChanged(GONE);
        }
    }

    public boolean isControllerVisible() {
        return controller != null && controller.getVisibility() == VISIBLE;
    }

    public void setControllerShowTimeoutMs(int controllerShowTimeoutMs) {
        this.controllerShowTimeoutMs = controllerShowTimeoutMs;
    }

    public void setControllerHideOnTouch(boolean controllerHideOnTouch) {
        this.controllerHideOnTouch = controllerHideOnTouch;
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
        this.controllerAutoShow = controllerAutoShow;
    }

    public void setControllerHideDuringAds(boolean controllerHideDuringAds) {
        this.controllerHideDuringAds = controllerHideDuringAds;
    }

    public void setControllerVisibilityListener(ControllerVisibilityListener listener) {
        controllerVisibilityListener = listener;
    }

    public void setShutterBackgroundColor(int color) {
        shutterBackgroundColor = color;
    }

    /** Surface views pause with the activity; there is no surface here. */
    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!useController || controller == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        if (isControllerVisible() && controllerHideOnTouch) {
            hideController();
        } else {
            showController();
        }
        return true;
    }
}
