/*
 * Tests LandScapeModeActivity under Robolectric against StandInServer: opening it from
 * RecyclePlayerActivity's fullscreen control, choosing a quality in the track dialog, jumping to
 * the live edge, and leaving by back. setUp and tearDown reset the static state shared between
 * screens (RecyclePlayerActivity flags, LivePlayerManager.exoPlayer, the config callback, the
 * network manager and the media router) so one test does not carry into the next. Each landscape
 * test waits for its player to be playing before it checks anything.
 */
package com.evvolin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.evvolinPlayerManager.ChannelConfigLoader;
import com.evvolin.livemidroll.evvolinPlayerManager.LivePlayerManager;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Tracks;

import app.trackselection.LegacyTrackSelectionDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;
import testsupport.Await;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class LandScapeModeActivityTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Sdk.start();
        RecyclePlayerActivity.isStarted = false;
        RecyclePlayerActivity.inPipMode = false;
        // The static player is released in tearDown and set to null in both methods, so every test
        // starts without one.
        LivePlayerManager.exoPlayer = null;
        Sdk.resetNetworkManager();
    }

    @After
    public void tearDown() throws Exception {
        if (LivePlayerManager.exoPlayer != null) LivePlayerManager.exoPlayer.release();
        LivePlayerManager.exoPlayer = null;
        ChannelConfigLoader.configCallback = null;
        Sdk.resetNetworkManager();
        Sdk.resetMediaRouter();
        server.stop();
    }

    private static LandScapeModeActivity startLandscape(Intent intent) {
        LandScapeModeActivity activity = Robolectric.buildActivity(LandScapeModeActivity.class, intent).setup().get();
        Await.until("the landscape player", () -> activity.player.isPlaying());
        return activity;
    }

    /**
     * The path is resolved against the server's base URL, and the channel is always indiatv.
     */
    private LandScapeModeActivity startLandscape(String path) {
        return startLandscape(new Intent(RuntimeEnvironment.getApplication(), LandScapeModeActivity.class)
                .putExtra("URL", server.baseUrl() + path).putExtra("channelName", "indiatv"));
    }

    /**
     * Collects CheckedTextView rows depth first in child order, so the list follows the dialog's
     * on-screen order.
     */
    private static List<CheckedTextView> rows(View view) {
        List<CheckedTextView> rows = new ArrayList<>();
        if (view instanceof CheckedTextView) rows.add((CheckedTextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) rows.addAll(rows(((ViewGroup) view).getChildAt(i)));
        }
        return rows;
    }

    /**
     * Returns null while the dialog fragment has not been added yet, which the quality wait polls
     * for.
     */
    private static LegacyTrackSelectionDialog dialog(LandScapeModeActivity activity) {
        for (Object fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LegacyTrackSelectionDialog) return (LegacyTrackSelectionDialog) fragment;
        }
        return null;
    }

    /**
     * Reads the first track group as the video group and returns the selected track's height, or
     * -1 when no track in it is selected.
     */
    private static int selectedVideoHeight(ExoPlayer player) {
        Tracks.Group group = player.getCurrentTracks().getGroups().get(0);
        for (int i = 0; i < group.length; i++) {
            if (group.isTrackSelected(i)) return group.getTrackFormat(i).height;
        }
        return -1;
    }

    @Test
    public void theFullscreenControlOpensTheScreenWhichPlaysTheUrlAndAppliesTheChosenQuality() {
        RecyclePlayerActivity recycle = Robolectric.buildActivity(RecyclePlayerActivity.class).setup().get();
        // The item's player is the static LivePlayerManager.exoPlayer, so the pause check below
        // reads the same instance.
        Await.until("the channel playing", () -> LivePlayerManager.exoPlayer != null && LivePlayerManager.exoPlayer.isPlaying());
        LivePlayerManager manager = recycle.adapter.playerManager;
        manager.fullscreenFrameLayout.performClick();
        assertFalse("the item's player pauses", LivePlayerManager.exoPlayer.getPlayWhenReady());
        // Robolectric records the started intent instead of launching it; the landscape screen is
        // then built from that same intent.
        Intent intent = shadowOf(recycle).getNextStartedActivity();
        assertEquals(LandScapeModeActivity.class.getName(), intent.getComponent().getClassName());

        LandScapeModeActivity activity = startLandscape(intent);
        assertEquals(manager.contentUrl, activity.player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("indiatv", activity.channelName);
        assertEquals("the highest variant plays first", 720, selectedVideoHeight(activity.player));

        activity.streamQualityIcon.performClick();
        Await.until("the quality dialog", () -> dialog(activity) != null && !rows(dialog(activity).getView()).isEmpty());
        LegacyTrackSelectionDialog dialog = dialog(activity);
        List<CheckedTextView> rows = rows(dialog.getView());
        List<String> labels = new ArrayList<>();
        for (CheckedTextView row : rows) labels.add(row.getText().toString());
        // "Auto" comes first and the variants follow by ascending height, so row 1 is 240p and
        // clicking it selects the lowest variant.
        assertEquals(Arrays.asList("Auto", "240p", "480p", "720p"), labels);
        assertTrue("no override yet", rows.get(0).isChecked());

        rows.get(1).performClick();
        dialog.getView().findViewById(R.id.track_selection_dialog_ok_button).performClick();
        // dialogShowing is cleared when the dialog closes, after which the 240p override should be
        // in effect.
        Await.until("the dialog closed", () -> !activity.dialogShowing);
        assertEquals(240, selectedVideoHeight(activity.player));

        // The fullscreen control here leaves landscape: the activity finishes,
        // RecyclePlayerActivity.isStarted is set, and the player returns to idle.
        activity.fullScreenFrame.performClick();
        assertTrue(activity.isFinishing());
        assertTrue(RecyclePlayerActivity.isStarted);
        assertEquals(Player.STATE_IDLE, activity.player.getPlaybackState());
    }

    @Test
    public void liveSeeksToTheEdgeOnlyWhenMoreThan30SecondsBehind() {
        LandScapeModeActivity activity = startLandscape("streams/live/long.m3u8");
        ExoPlayer player = activity.player;
        long edge = player.getCurrentPosition();
        // The edge sits 18 s before the end of the 60 s window, three 6 s targets.
        assertEquals("a 60 s window, three targets back", 42_000, edge);

        // Distance is counted from the window end: 35,000 is 25 s behind, within 30 s, so the
        // button leaves the position unchanged.
        player.seekTo(35_000);
        activity.liveButton.performClick();
        assertEquals("25 s behind stays", 35_000, player.getCurrentPosition());

        // 20,000 is 40 s behind the window end, past 30 s, so the button seeks back to the edge,
        // within 1,000 ms.
        player.seekTo(20_000);
        activity.liveButton.performClick();
        assertEquals("40 s behind goes live", edge, player.getCurrentPosition(), 1_000);
        assertEquals(Color.WHITE, activity.liveButton.getCurrentTextColor());
    }

    @Test
    public void backStopsThePlayerAndFinishes() {
        // Back ends in the same state as the fullscreen control: finishing, isStarted set, player
        // idle.
        LandScapeModeActivity activity = startLandscape("streams/live/master.m3u8");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(RecyclePlayerActivity.isStarted);
        assertEquals(Player.STATE_IDLE, activity.player.getPlaybackState());
    }
}
