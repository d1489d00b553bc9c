/*
 * Player event listener that only logs. Play, pause, ad play and ad pause each write an
 * error-level line under one tag, and every other event is ignored. ChannelPlayerAdapter installs
 * it as the shared LivePlayerManager listener.
 */
package app.player;

import android.util.Log;

import app.screen.OrientationListener;

public final class DebugPlayerListener implements OrientationListener {

    @Override
    public void onLandScape() {
    }

    @Override
    public void onPortrait() {
    }

    @Override
    public void onPlayerPause() {
        // All four logging callbacks share a tag, so filtering on it shows the order of play and
        // ad state changes.
        Log.e("Alex", "onPlayerPause");
    }

    @Override
    public void onPlayerPlay() {
        Log.e("Alex", "onPlayerPlay");
    }

    @Override
    public void onPlayerAdPause() {
        Log.e("Alex", "onPlayerAdPause");
    }

    @Override
    public void onPlayerAdPlay() {
        Log.e("Alex", "onPlayerAdPlay");
    }

    @Override
    public void onMuteToggled() {
    }

    @Override
    public void onSeekForward() {
    }

    @Override
    public void onSeekBackward() {
    }

    @Override
    public void onFullscreenEnter() {
    }

    @Override
    public void onFullscreenExit() {
    }

    @Override
    public void onLockToggled() {
    }

    @Override
    public void onCastStart() {
    }

    @Override
    public void onCastStop() {
    }
}
