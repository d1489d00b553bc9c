package app.screen;

/**
 * Callbacks for orientation changes and player controls: pairs for two-way actions, one method for
 * toggles.
 */
public interface OrientationListener {

    void onPortrait();
    void onLandScape();

    void onPlaybackStart();
    void onPlaybackStop();

    void onVolumeUp();
    void onVolumeDown();

    void onMuteToggled();

    void onSeekForward();
    void onSeekBackward();

    void onFullscreenEnter();
    void onFullscreenExit();

    void onLockToggled();

    void onCastStart();
    void onCastStop();


}
