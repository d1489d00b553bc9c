/*
 * Drives RecyclePlayerActivity, whose adapter plays one live channel inside a RecyclerView item
 * through LivePlayerManager, and checks the back-press release and the two PiP paths. The player
 * under test is the static LivePlayerManager.exoPlayer, and the activity, AppConfig and
 * PlayerManager keep static flags too. setUp therefore sets each of these, and tearDown releases
 * and clears them so that no test sees another's state. startPlaying launches the activity and
 * waits for the shared player to play; backIntoPip builds on it to reach a stopped activity that
 * is in PiP mode.
 */
package com.evvolin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.evvolinPlayerManager.ChannelConfigLoader;
import com.evvolin.livemidroll.evvolinPlayerManager.LivePlayerManager;
import com.evvolin.livemidroll.evvolinPlayerManager.PlayerManager;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import config.AppConfig;
import stubs.server.StandInServer;
import testsupport.Await;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class RecyclePlayerActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Sdk.start();
        // These static flags outlive each activity instance, so they are cleared before every
        // launch.
        RecyclePlayerActivity.isStarted = false;
        RecyclePlayerActivity.inPipMode = false;
        // Cleared so that startPlaying waits on the player this test creates, not one left from
        // before.
        LivePlayerManager.exoPlayer = null;
        // Release on stop is the default here; the last test turns it off and tearDown restores
        // it.
        AppConfig.releasePlayerOnStop = true;
        PlayerManager.isVideoPlaying = true; // PlayerManager's own value, which the releaser reads; other tests set it false
        Sdk.resetNetworkManager();
    }

    @After
    public void tearDown() throws Exception {
        // The shared player is released before its reference is dropped.
        if (LivePlayerManager.exoPlayer != null) LivePlayerManager.exoPlayer.release();
        LivePlayerManager.exoPlayer = null;
        // Static, so it is cleared or it would outlive this test.
        ChannelConfigLoader.configCallback = null;
        AppConfig.releasePlayerOnStop = true;
        Sdk.resetNetworkManager();
        Sdk.resetMediaRouter();
        server.stop();
    }

    private ActivityController<RecyclePlayerActivity> startPlaying() {
        ActivityController<RecyclePlayerActivity> controller = Robolectric.buildActivity(RecyclePlayerActivity.class).setup();
        // Returns as soon as the shared static player exists and plays.
        Await.until("the channel playing", () -> LivePlayerManager.exoPlayer != null && LivePlayerManager.exoPlayer.isPlaying());
        return controller;
    }

    @Test
    public void theItemPlaysTheConfiguredChannelAndBackReleasesIt() {
        RecyclePlayerActivity activity = startPlaying().get();

        LivePlayerManager manager = activity.adapter.playerManager;
        SimpleExoPlayer player = LivePlayerManager.exoPlayer;
        // No channel is passed to the activity, yet the manager holds indiatv, so the activity
        // chooses the channel itself.
        assertEquals("indiatv", manager.channelName);
        assertEquals(server.baseUrl() + "streams/live/master.m3u8",
                player.getCurrentMediaItem().localConfiguration.uri.toString());
        // The manager's view must be the player view inside the first RecyclerView item.
        assertEquals(manager.playerView, activity.recyclerView.getChildAt(0).findViewById(com.evvolin.livemidroll.R.id.vid_player_view));
        assertEquals(player, manager.playerView.getPlayer());

        // With the PiP feature not set, back goes straight to release and finish.
        activity.onBackPressed();

        assertTrue(EvvolinConstants.isPlayerReleased);
        assertNull(LivePlayerManager.exoPlayer);
        // The reference kept before back shows the released player went idle.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertTrue(activity.isFinishing());
    }

    /** Back with the channel's enable_pip and a device that has the feature: the screen goes to PiP, still playing. */
    private ActivityController<RecyclePlayerActivity> backIntoPip() {
        // Set before launch, because with this feature and the channel's enable_pip, back enters
        // PiP instead of finishing.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
        ActivityController<RecyclePlayerActivity> controller = startPlaying();
        RecyclePlayerActivity activity = controller.get();
        activity.onBackPressed();
        assertTrue(activity.isInPictureInPictureMode());
        assertFalse(activity.isFinishing());
        // Reported by hand so the activity sets its static inPipMode flag.
        activity.onPictureInPictureModeChanged(true, new Configuration());
        assertTrue(RecyclePlayerActivity.inPipMode);
        // Stopping while in PiP must not stop playback; release comes later, if at all.
        controller.pause().stop();
        assertTrue("PiP keeps playing", LivePlayerManager.exoPlayer.isPlaying());
        return controller;
    }

    @Test
    public void backEntersPipAndStoppingThereReleasesThePlayerAndFinishes() {
        RecyclePlayerActivity activity = backIntoPip().get();
        // With releasePlayerOnStop true, the delayed work after the stop in PiP releases the
        // shared player and finishes the activity.
        Sdk.idleFor(1_500);
        assertNull(LivePlayerManager.exoPlayer);
        assertTrue(EvvolinConstants.isPlayerReleased);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutReleaseOnStopStoppingPausesTheLivePlayer() {
        // Set before backIntoPip so that the stop in PiP takes the pause path instead of the
        // release path.
        AppConfig.releasePlayerOnStop = false;
        RecyclePlayerActivity activity = backIntoPip().get();
        // Held because the player is expected to survive; isPaused, and playWhenReady being false,
        // show it was only paused.
        SimpleExoPlayer player = LivePlayerManager.exoPlayer;
        Sdk.idleFor(1_500);
        assertTrue(activity.adapter.playerManager.isPaused);
        assertFalse(player.getPlayWhenReady());
        assertFalse(activity.isFinishing());
    }
}
