/*
 * Callback for orientation, playback, ad, mute, seek, fullscreen, lock and cast events; only
 * onAdStart and onComplete have empty defaults.
 */
package app.screen;

public interface OrientationListener {

    void onPortrait();
    void onLandScape();

    void onPlayerPause();
    void onPlayerPlay();

    void onPlayerAdPause();
    void onPlayerAdPlay();

    void onMuteToggled();

    void onSeekForward();
    void onSeekBackward();

    void onFullscreenEnter();
    void onFullscreenExit();

    void onLockToggled();

    void onCastStart();
    void onCastStop();

    default void onAdStart() {
    }

    default void onComplete() {
    }


}
