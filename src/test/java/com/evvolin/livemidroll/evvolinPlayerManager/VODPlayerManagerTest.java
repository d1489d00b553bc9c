/*
 * Exercises VODPlayerManager under Robolectric. Most tests launch VODFullScreenActivity with an
 * intent carrying the vod channel and a list of items, then take the manager the activity creates.
 * Item URLs differ only in their item query parameter, and the playing helpers compare each one
 * with the current media item's URI. An ad counts for the item whose preroll it is, because the
 * current item stays the content item while its ad plays. tearDown takes the activity through
 * pause, stop and destroy before stopping the server.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static testsupport.Await.playUntil;

import android.content.Intent;

import com.evvolin.activity.VODFullScreenActivity;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.model.VODModel;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.cast.framework.CastContext;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandInServer;
import testsupport.Sdk;

/** The list rules of the VOD manager, driven through the VOD screen. */
@RunWith(RobolectricTestRunner.class)
public class VODPlayerManagerTest {
    private StandInServer server;
    private ActivityController<VODFullScreenActivity> controller;
    private VODPlayerManager manager;

    @Before
    public void setUp() throws Exception {
        server = Sdk.start();
        // A static PiP flag that an earlier test could have left set.
        VODFullScreenActivity.inPipMode = false;
        Sdk.resetNetworkManager();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        ChannelConfigLoader.configCallback = null;
        Sdk.resetNetworkManager();
        server.stop();
    }

    private ArrayList<VODModel> list(String... urls) {
        ArrayList<VODModel> list = new ArrayList<>();
        // Builds one model per URL, named Item 0, Item 1 and so on, with v0, v1 and so on as the
        // last argument.
        for (int i = 0; i < urls.length; i++) list.add(new VODModel("Item " + i, urls[i], "", "v" + i));
        return list;
    }

    private void start(String... urls) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VODFullScreenActivity.class)
                .putExtra("channelName", "vod")
                .putExtra("packageName", RuntimeEnvironment.getApplication().getPackageName())
                .putParcelableArrayListExtra("vodList", list(urls));
        controller = Robolectric.buildActivity(VODFullScreenActivity.class, intent).setup();
        // Waits until the activity has set its manager field before the test reads it.
        playUntil("the manager", () -> controller.get().playerManager != null);
        manager = controller.get().playerManager;
    }

    private String item(String name) {
        return server.baseUrl() + "streams/vod/master.m3u8?item=" + name;
    }

    private static String playing() {
        SimpleExoPlayer player = VODPlayerManager.exoPlayer;
        // Null until a player has a current item, so waits can poll this before playback starts.
        return player == null || player.getCurrentMediaItem() == null ? null
                : player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private static boolean playsAdOf(String url) {
        return VODPlayerManager.exoPlayer != null && VODPlayerManager.exoPlayer.isPlayingAd() && url.equals(playing());
    }

    private static boolean playsContentOf(String url) {
        SimpleExoPlayer player = VODPlayerManager.exoPlayer;
        return player != null && player.isPlaying() && !player.isPlayingAd() && url.equals(playing());
    }

    @Test
    public void theLastItemEndsOnTheReplayViewAndATapPlaysItAgainWithThePreroll() {
        start(item("a"), item("b"));
        playUntil("the last item", () -> playsContentOf(item("b")));
        playUntil("the replay view", () -> manager.replayImageView != null
                && manager.replayImageView.getParent() == controller.get().playerView);

        manager.replayImageView.performClick();

        // Tapping replay selects index 1, the last item of the two-item list.
        assertEquals(1, manager.videoPosition);
        playUntil("the preroll of the last item", () -> playsAdOf(item("b")));
        playUntil("the last item again", () -> playsContentOf(item("b")));
        // Three play events: one for each of the two items and one for the replay.
        playUntil("a play event for each start", () -> server.events().stream().filter(e -> e.startsWith("en=play ")).count() == 3);
    }

    @Test
    public void anIndexAtTheEndOfTheListIsPulledBackToTheLastItem() {
        start(item("a"), item("b"));
        playUntil("the first item", () -> playsContentOf(item("a")));
        SimpleExoPlayer first = VODPlayerManager.exoPlayer;

        // Index 2 is one past the end of the two-item list; clearing the initialized flag lets
        // initializeExoPlayer build a new player for it.
        manager.videoPosition = 2;
        manager.isAlreadyInitialized = false;
        manager.initializeExoPlayer(false);

        // The index is pulled back to 1, and a new player replaces the first one.
        assertEquals(1, manager.videoPosition);
        assertNotSame(first, VODPlayerManager.exoPlayer);
        playUntil("the last item", () -> playsContentOf(item("b")));
    }

    @Test
    public void theHostMovesToTheNextItemOrReplacesTheList() {
        start(item("a"), item("b"));
        playUntil("the first item", () -> playsContentOf(item("a")));
        SimpleExoPlayer player = VODPlayerManager.exoPlayer;

        // Moving on keeps the same player instance, and the next item plays after its own preroll.
        manager.playNextFromOutside();
        assertSame("the same player moves on", player, VODPlayerManager.exoPlayer);
        playUntil("the next item after its preroll", () -> playsAdOf(item("b")));
        playUntil("the next item", () -> playsContentOf(item("b")));

        // Replacing the list starts again at index 0 with the new size, once more after a preroll.
        manager.changeWithNewVOD("vod", list(item("c"), item("d")), false);

        assertEquals(0, manager.videoPosition);
        assertEquals(2, manager.sizeOfList);
        playUntil("the new list's first item after the preroll", () -> playsAdOf(item("c")));
        playUntil("the new list's first item", () -> playsContentOf(item("c")));
    }

    @Test
    public void pausingGivesUpTheFocusAskedForAndATransientLossPauses() {
        start(item("a"), item("b"));
        playUntil("the first item", () -> playsContentOf(item("a")));
        // The focus check gets the manager's focus request, its pause and resume actions, and the
        // current VOD player.
        Sdk.checkFocus(() -> manager.AudioFocusManagerForPip(), manager::pausePlayer, manager::resumePlayer, () -> VODPlayerManager.exoPlayer);
    }

    @Test
    public void aCastSessionLoadsTheChannelIntoTheVodCastPlayerAndEachSessionsEndRebuildsLocalPlayback() {
        start(item("a"), item("b"));
        playUntil("the first item", () -> playsContentOf(item("a")));
        // CastContext runs the manifest's options provider.
        assertEquals("CAST_RECEIVER_APP_ID", CastContext.getSharedInstance(RuntimeEnvironment.getApplication())
                .getCastOptions().getReceiverApplicationId());

        // Starting a session loads the channel's livetv URL from the config into the cast player,
        // not the VOD item.
        manager.onCastSessionAvailable();

        assertEquals(EvvolinConstants.newChannelMap.get("vod").getLivetvUrl(),
                VODPlayerManager.vodCastPlayer.getCurrentMediaItem().localConfiguration.uri.toString());

        // A second round of sessions: when it ends, a new local player must be built rather than
        // the one seen before being kept.
        manager.onCastSessionUnavailable();
        manager.onCastSessionAvailable();
        SimpleExoPlayer local = VODPlayerManager.exoPlayer;
        manager.onCastSessionUnavailable();
        assertNotSame("the second session's end rebuilds local playback", local, VODPlayerManager.exoPlayer);
    }

    @Test
    public void aClientThatTurnsAdsOffGetsNoPrerollOnTheFirstOrTheNextItem() {
        // Started without a vod list; the manager is built directly once the config has loaded.
        controller = Robolectric.buildActivity(VODFullScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VODFullScreenActivity.class).putExtra("channelName", "vod")).setup();
        playUntil("the config", () -> EvvolinConstants.isConfigReadingCompleted);
        // The two true flags turn ads off, so neither the first item nor the next one carries an
        // ads configuration.
        manager = new VODPlayerManager(controller.get(), "vod", controller.get().playerView, list(item("a"), item("b")), true, true);

        playUntil("the first item", () -> playsContentOf(item("a")));
        assertNull(VODPlayerManager.exoPlayer.getCurrentMediaItem().localConfiguration.adsConfiguration);
        manager.playNextFromOutside();
        playUntil("the next item", () -> playsContentOf(item("b")));
        assertNull(VODPlayerManager.exoPlayer.getCurrentMediaItem().localConfiguration.adsConfiguration);
    }

    @Test
    public void aClientsPrerollTagPlaysBeforeTheFirstItem() {
        controller = Robolectric.buildActivity(VODFullScreenActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VODFullScreenActivity.class).putExtra("channelName", "vod")).setup();
        playUntil("the config", () -> EvvolinConstants.isConfigReadingCompleted);
        String tag = server.baseUrl() + "ads/sample.xml?client";
        // The client tag passed to the constructor becomes the first item's preroll ad tag, as the
        // exact URI check below shows.
        manager = new VODPlayerManager(controller.get(), "vod", controller.get().playerView, list(item("a")), tag);

        playUntil("the client's preroll", () -> playsAdOf(item("a")));
        assertEquals(tag, VODPlayerManager.exoPlayer.getCurrentMediaItem().localConfiguration.adsConfiguration.adTagUri.toString());
    }
}
