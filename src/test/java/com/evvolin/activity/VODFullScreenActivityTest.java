/*
 * Drives VODFullScreenActivity with a list of VODModel items served by StandInServer. It checks
 * in-order playback after a preroll, the quality dialog, error retry, back-press release, the seek
 * buttons, the fullscreen banners, pause and resume, and the track dialog's tabs. start packs the
 * URLs into the vodList extra and runs setup(), which fills the controller and activity fields
 * that player(), playing() and tearDown read. Tests wait with playUntil on conditions over the
 * activity's player, then act through views looked up by id. tearDown destroys only an activity
 * that is not already destroyed, and stops lateServer only when a test created one.
 */
package com.evvolin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Await.playUntil;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.evvolinPlayerManager.ChannelConfigLoader;
import com.evvolin.model.VODModel;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.TrackSelectionView;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Constructor;
import java.net.ServerSocket;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import app.trackselection.TrackSelectionDialog;
import stubs.server.StandInServer;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class VODFullScreenActivityTest {
    private StandInServer server;
    private StandInServer lateServer;
    private ActivityController<VODFullScreenActivity> controller;
    private VODFullScreenActivity activity;

    @Before
    public void setUp() throws Exception {
        server = Sdk.start();
        // A static flag that one test sets to true, so it is reset before every test.
        VODFullScreenActivity.inPipMode = false;
        Sdk.resetNetworkManager();
    }

    @After
    public void tearDown() throws Exception {
        // A test may have destroyed the activity already through finishing, or failed before
        // start, so both cases are checked.
        if (controller != null && !activity.isDestroyed()) controller.pause().stop().destroy();
        ChannelConfigLoader.configCallback = null;
        Sdk.resetNetworkManager();
        server.stop();
        if (lateServer != null) lateServer.stop();
    }

    private VODFullScreenActivity start(String... urls) {
        ArrayList<VODModel> list = new ArrayList<>();
        for (int i = 0; i < urls.length; i++) {
            // The arguments are "Item i", the URL, an empty string and "v" followed by i; for
            // example, item 1 gets "Item 1", its URL, "" and "v1".
            list.add(new VODModel("Item " + i, urls[i], "", "v" + i));
        }
        // The package name comes from the test application here, not a fixed string.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VODFullScreenActivity.class)
                .putExtra("channelName", "vod")
                .putExtra("packageName", RuntimeEnvironment.getApplication().getPackageName())
                .putParcelableArrayListExtra("vodList", list);
        controller = Robolectric.buildActivity(VODFullScreenActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    private String item(int i) {
        // The item query makes each entry a distinct URL on the same playlist, so playing() can
        // tell items apart; for example, item(2) ends in master.m3u8?item=2.
        return server.baseUrl() + "streams/vod/master.m3u8?item=" + i;
    }

    private SimpleExoPlayer player() {
        return (SimpleExoPlayer) activity.playerView.getPlayer();
    }

    private String playing() {
        SimpleExoPlayer player = player();
        // Null when there is no player or no current item, so comparing a URL with equals simply
        // fails.
        return player == null || player.getCurrentMediaItem() == null ? null
                : player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private boolean playsContentOf(String url) {
        // Means content of that URL and not its ad, because the first test shows the current media
        // item already matches during the preroll.
        return player() != null && player().isPlaying() && !player().isPlayingAd() && url.equals(playing());
    }

    @Test
    public void threeItemsPlayInOrderTheFirstAfterThePreroll() {
        start(item(0), item(1), item(2));

        // During the preroll the current media item is already item 0, so the ad belongs to the
        // first item.
        playUntil("the preroll", () -> player() != null && player().isPlaying() && player().isPlayingAd());
        assertEquals(item(0), playing());
        playUntil("the first item", () -> playsContentOf(item(0)));
        // Each wait passes only after the one before it, which proves the order 0, 1, 2.
        playUntil("the second item", () -> playsContentOf(item(1)));
        playUntil("the third item", () -> playsContentOf(item(2)));
    }

    @Test
    public void theQualityDialogListsTheStreamsVariantsAndAppliesTheChoice() {
        start(item(0));
        playUntil("the content", () -> playsContentOf(item(0)));
        View qualityIcon = activity.playerView.findViewById(R.id.stream_quality_icon);
        assertEquals(View.VISIBLE, qualityIcon.getVisibility());
        assertTrue(qualityIcon.isEnabled());

        qualityIcon.performClick();
        // Idling the main looper lets the fragment transaction that shows the dialog commit.
        shadowOf(Looper.getMainLooper()).idle();
        // Assumes the dialog is the only fragment that was added.
        TrackSelectionDialog dialog = (TrackSelectionDialog) activity.getSupportFragmentManager().getFragments().get(0);
        TrackSelectionView view = dialog.getView().findViewById(R.id.exo_track_selection_view);
        List<String> rows = new ArrayList<>();
        // Each child of the selection view is read as a TextView row, which gives Auto followed by
        // the variants from lowest to highest.
        for (int i = 0; i < view.getChildCount(); i++) rows.add(((TextView) view.getChildAt(i)).getText().toString());
        assertEquals(Arrays.asList("Auto", "240p", "480p", "720p"), rows);
        // Track index 2 of the first group is the 720p variant, matching the row order after Auto.
        assertTrue("the highest variant plays at first", player().getCurrentTracks().getGroups().get(0).isTrackSelected(2));

        // Clicking a row checks it, but nothing is applied until OK is pressed.
        view.getChildAt(rows.indexOf("480p")).performClick();
        assertTrue(((CheckedTextView) view.getChildAt(rows.indexOf("480p"))).isChecked());
        dialog.getView().findViewById(R.id.track_selection_dialog_ok_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Tracks.Group video = player().getCurrentTracks().getGroups().get(0);
        // 480p is track 1 of the group, and 720p at index 2 must no longer be selected.
        assertTrue(video.isTrackSelected(1));
        assertFalse(video.isTrackSelected(2));
        assertFalse("dismissed", dialog.isAdded());
    }

    @Test
    public void anItemWhoseUrlDoesNotAnswerShowsTheErrorAndATapRetries() throws Exception {
        int port;
        // Binding to port 0 takes a free port; closing the socket then leaves nothing listening
        // there, so the item's URL gets no answer.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String silent = "http://127.0.0.1:" + port + "/streams/vod/master.m3u8";
        start(silent);

        // findText checks only the text, not whether the view is shown, so visibility is asserted
        // separately.
        playUntil("the error", () -> findText(activity.playerView, "This video can't be played right now.") != null);
        TextView error = findText(activity.playerView, "This video can't be played right now.");
        assertEquals(View.VISIBLE, error.getVisibility());
        SimpleExoPlayer failed = player();
        assertEquals(Player.STATE_IDLE, failed.getPlaybackState());

        // The address answers from now on; the tap builds the player again on the same item.
        Constructor<StandInServer> onPort = StandInServer.class.getDeclaredConstructor(String.class, int.class);
        // setAccessible lets reflection call this (String, int) constructor whatever its access
        // modifier.
        onPort.setAccessible(true);
        // Serves from stubs/data on the same port that failed, so the item's unchanged URL now
        // answers.
        lateServer = onPort.newInstance("stubs/data", port);
        error.performClick();

        assertEquals(View.GONE, error.getVisibility());
        // A reference comparison: the tap must replace the player rather than reuse the failed
        // one.
        assertTrue("a new player", failed != player());
        playUntil("the item after the retry", () -> playsContentOf(silent));
    }

    @Test
    public void backReleasesThePlayerAfterTheInterstitial() {
        start(item(0));
        playUntil("the content", () -> playsContentOf(item(0)));
        SimpleExoPlayer player = player();

        // As the checks below show, back releases at once and also logs that an interstitial is
        // shown.
        activity.onBackPressed();

        assertTrue(EvvolinConstants.isPlayerReleased);
        assertNull(activity.playerManager);
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertFalse(player.getPlayWhenReady() && player.isPlaying());
        assertTrue(activity.isFinishing());
        // ShadowLog keeps log calls, so the interstitial show is confirmed from its logged
        // message.
        assertTrue("the back-press interstitial", ShadowLog.getLogsForTag("InterstitialAd").stream()
                .anyMatch(log -> log.msg.startsWith("show demo-interstitial")));
    }

    @Test
    public void seekButtonsMoveTenSecondsBackAndForth() {
        String longItem = server.baseUrl() + "streams/vod/long.m3u8";
        start(longItem);
        playUntil("the content", () -> playsContentOf(longItem));
        playUntil("two seconds in", () -> player().getCurrentPosition() >= 2000);
        long before = player().getCurrentPosition();

        activity.playerView.findViewById(R.id.exo_ffwd).performClick();
        // The position is read straight after each click without advancing the clock, so each seek
        // must apply at once; for example, from 2300 ms, forward gives 12300 ms and rewind returns
        // to 2300 ms.
        assertEquals(before + 10_000, player().getCurrentPosition());
        activity.playerView.findViewById(R.id.exo_rew).performClick();
        assertEquals(before, player().getCurrentPosition());
    }

    @Test
    public void fullscreenSwapsTheBannersAndTheFirstBackOnlyLeavesIt() {
        start(item(0));
        playUntil("the content", () -> playsContentOf(item(0)));
        // In portrait both the top and bottom containers hold an AdView with unit demo-banner, and
        // the landscape container is hidden.
        assertEquals("demo-banner", ((AdView) activity.topAdContainer.getChildAt(0)).getAdUnitId());
        assertEquals("demo-banner", ((AdView) activity.bottomAdContainer.getChildAt(0)).getAdUnitId());
        assertEquals(View.GONE, activity.landscapeAdContainer.getVisibility());
        // Set to true so the test can see the fullscreen click clear it.
        VODFullScreenActivity.inPipMode = true;

        activity.playerView.findViewById(R.id.exo_fullscreen_frameLayout).performClick();

        // The click only requests landscape; the configuration itself is changed further down.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertFalse("the orientation change turns PiP off", VODFullScreenActivity.inPipMode);
        assertEquals(View.VISIBLE, activity.landscapeAdContainer.getVisibility());
        assertEquals(View.GONE, activity.topAdContainer.getVisibility());
        assertEquals(View.GONE, activity.bottomAdContainer.getVisibility());

        // The landscape configuration is applied by hand through qualifiers and
        // configurationChange, and only after that does the activity report inFullScreen.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(activity.getResources().getConfiguration());
        assertTrue(activity.inFullScreen);
        // In fullscreen the first back returns to portrait instead of finishing, and playback
        // carries on.
        activity.onBackPressed();

        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(View.VISIBLE, activity.topAdContainer.getVisibility());
        assertEquals(View.GONE, activity.landscapeAdContainer.getVisibility());
        assertFalse(activity.isFinishing());
        assertTrue(player().getPlayWhenReady());
    }

    @Test
    public void theScreenPausesAndResumesThePlayer() {
        start(item(0));
        playUntil("the content", () -> playsContentOf(item(0)));

        // pause() must stop playback at once, while playing again after resume() is waited for.
        controller.pause();
        assertFalse(player().isPlaying());
        controller.resume();
        playUntil("playing again", () -> playsContentOf(item(0)));
    }

    @Test
    public void withoutAVodListTheBannersLoadAndBackInLandscapeFinishes() {
        // Neither a vodList nor a packageName extra is given.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VODFullScreenActivity.class)
                .putExtra("channelName", "vod");
        controller = Robolectric.buildActivity(VODFullScreenActivity.class, intent).setup();
        activity = controller.get();
        // Banners load even with nothing to play; the wait is on the top one, and the bottom one
        // is then checked directly.
        playUntil("the top banner", () -> activity.topAdContainer.getChildCount() > 0);
        assertEquals(1, activity.bottomAdContainer.getChildCount());
        // With no list, no player manager is built.
        assertNull(activity.playerManager);

        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(activity.getResources().getConfiguration());
        assertTrue(activity.inFullScreen);
        // Here, with no list, back in landscape fullscreen finishes the activity, unlike back in
        // the fullscreen test that has a list.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTrackDialogHasATabForEachTrackType() {
        start(item(0));
        // One format is reused for both groups, so only the track types differ.
        Format format = new Format(854, 480, 1_200_000);
        // Each group holds one track, and the single-entry arrays match that one track; no player
        // is needed to build the dialog.
        Tracks tracks = new Tracks(Arrays.asList(
                new Tracks.Group(new TrackGroup(C.TRACK_TYPE_VIDEO, format), false, new int[1], new boolean[1]),
                new Tracks.Group(new TrackGroup(C.TRACK_TYPE_AUDIO, format), false, new int[1], new boolean[1])));
        // Both callbacks do nothing, because only the tab layout is checked.
        TrackSelectionDialog dialog = TrackSelectionDialog.newInstanceWithTracks(R.string.track_selection_title,
                tracks, new DefaultTrackSelector.ParametersBuilder(activity).build(), p -> { }, d -> { });
        dialog.show(activity.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = dialog.getView().findViewById(R.id.track_selection_dialog_tab_layout);
        // One tab per track type, video and then audio, so Audio is at index 1.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Audio", tabs.getTabAt(1).getText().toString());
    }

    /**
     * Searches children from last to first, so among several matches the one added last is found.
     * Unlike the textShowing helper, it ignores visibility and never tests parent itself.
     */
    private static TextView findText(ViewGroup parent, String text) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View child = parent.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) return (TextView) child;
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
