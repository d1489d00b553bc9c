/*
 * Drives LiveTVFullScreenActivity under Robolectric against a StandInServer and checks three
 * things: live playback, recovery from network loss, and the path that closes the
 * picture-in-picture window. Each test calls launch with a channel name and then waits with
 * untilOnClock on conditions built from the activity's player and views. The controller and
 * activity fields are shared by launch, the helpers and tearDown, so every test must call launch
 * or tearDown has no controller to finish. Network changes are made by setting the shadow
 * ConnectivityManager's active network and then broadcasting CONNECTIVITY_ACTION.
 */
package com.evvolin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Await.untilOnClock;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.server.StandInServer;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class LiveTVFullScreenActivityTest {
    private StandInServer server;
    private ActivityController<LiveTVFullScreenActivity> controller;
    private LiveTVFullScreenActivity activity;

    @Before
    public void setUp() throws Exception {
        // Sdk.start returns the running server, and the expected stream URIs below are built from
        // its baseUrl.
        server = Sdk.start();
        // Reset before each test so that network state from an earlier test does not carry over;
        // tearDown resets it again after setConnected has changed it.
        Sdk.resetNetworkManager();
    }

    /**
     * setup() takes the activity through create, start and resume, with the channel name and a
     * fixed package name as intent extras.
     */
    private void launch(String channel) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveTVFullScreenActivity.class)
                .putExtra("channelName", channel).putExtra("packageName", "com.evvolin.livemidroll");
        controller = Robolectric.buildActivity(LiveTVFullScreenActivity.class, intent).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        // Completes the lifecycle that setup() began, before the server goes away.
        controller.pause().stop().destroy();
        Sdk.resetNetworkManager();
        server.stop();
    }

    private ExoPlayer player() {
        // The cast assumes the view's player is an ExoPlayer, and getPlayer can give null, which
        // playingContent checks first.
        return (ExoPlayer) activity.playerView.getPlayer();
    }

    private boolean playingContent() {
        // True only while the player plays and no ad is playing, so waiting on it skips past any
        // preroll.
        return player() != null && player().isPlaying() && !player().isPlayingAd();
    }

    private void setConnected(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The detailed state and the coarse state both follow the flag, with type Wi-Fi, subtype 0
        // and available set to true.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // Setting the shadow only changes what is returned; the broadcast is what lets registered
        // receivers react.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Depth-first search for the first TextView whose text equals text and that isShown, which
     * requires it and its ancestors to be visible. It returns null if there is none, so an error
     * view that is present but hidden counts as absent.
     */
    private static TextView textShowing(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textShowing(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theScreenPlaysTheConfiguredChannel() {
        launch("livetv");
        // Waits past the preroll until content itself plays.
        untilOnClock("content after the preroll", this::playingContent);

        assertTrue(activity.playbackStarted);
        // The live channel's master playlist is expected under the server's streams/live path.
        assertEquals(server.baseUrl() + "streams/live/master.m3u8",
                player().getCurrentMediaItem().localConfiguration.uri.toString());
        // One child in the top container means exactly one banner view was added.
        assertEquals("the top banner is loaded", 1, activity.topAdContainer.getChildCount());
    }

    @Test
    public void networkLossShowsTheErrorAndReturnRebuildsThePlayer() {
        launch("livetv");
        untilOnClock("content", this::playingContent);
        // Kept so the later checks can tell the rebuilt player from this one.
        ExoPlayer before = player();

        setConnected(false);
        untilOnClock("the network error", () -> textShowing(activity.playerView, "No internet connection.") != null);
        assertTrue("player released", !before.isPlaying());

        setConnected(true);
        untilOnClock("content again", this::playingContent);
        // Reconnecting must build a new player rather than resume the old one, and the error text
        // must then no longer be shown.
        assertNotSame(before, player());
        assertEquals(null, textShowing(activity.playerView, "No internet connection."));
    }

    @Test
    public void closingThePipWindowReleasesThePlayerAndFinishes() {
        launch("indiatv"); // enable_pip and no preroll: after a preroll the SDK turns PiP off
        untilOnClock("content", this::playingContent);
        ExoPlayer before = player();
        // The activity enters PiP only if the device reports the feature, so the feature is set
        // before the user leaves.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        // userLeaving delivers the user-leave hint, and the next assertion shows the activity
        // entered PiP from it.
        controller.userLeaving();
        assertTrue(activity.isInPictureInPictureMode());
        // Called by hand so the activity sees the change into PiP mode.
        activity.onPictureInPictureModeChanged(true, new Configuration());

        // Stopping and then leaving PiP mode together stand for the user closing the PiP window.
        controller.pause().stop();
        activity.onPictureInPictureModeChanged(false, new Configuration());
        // Lets queued and delayed work run, including the release, before the checks.
        Sdk.idleFor(1_500);

        assertNull(activity.playerManager);
        // STATE_IDLE on the earlier instance shows it was released.
        assertEquals(Player.STATE_IDLE, before.getPlaybackState());
        assertTrue(activity.isFinishing());
    }
}
