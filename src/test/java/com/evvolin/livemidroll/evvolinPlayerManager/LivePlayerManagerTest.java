package com.evvolin.livemidroll.evvolinPlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testsupport.Sdk.idleFor;


import androidx.appcompat.app.AppCompatActivity;

import com.evvolin.constants.EvvolinConstants;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;
import testsupport.Await;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class LivePlayerManagerTest {
    private StandInServer server;
    private AppCompatActivity activity;
    private PlayerView playerView;

    @Before
    public void setUp() throws Exception {
        server = Sdk.start();
        // These statics outlive a test instance, so without this reset a player or listener from
        // an earlier test would carry into this one.
        LivePlayerManager.exoPlayer = null;
        LivePlayerManager.isAudioOnly = false;
        LivePlayerManager.listener = null;
        AudioLivePlayerManager.exoPlayer = null;
        Sdk.resetNetworkManager();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        playerView = new PlayerView(activity);
        activity.setContentView(playerView);
    }

    @After
    public void tearDown() throws Exception {
        // Both players are released here because the audio-only switch can leave either one alive.
        if (LivePlayerManager.exoPlayer != null) LivePlayerManager.exoPlayer.release();
        LivePlayerManager.exoPlayer = null;
        if (AudioLivePlayerManager.exoPlayer != null) AudioLivePlayerManager.exoPlayer.release();
        AudioLivePlayerManager.exoPlayer = null;
        ChannelConfigLoader.configCallback = null;
        Sdk.resetNetworkManager();
        Sdk.resetMediaRouter();
        server.stop();
    }

    /**
     * Reads the slot from the current item's ad tag URI; for example, ads/sample.xml?slot=mid1
     * gives mid1. An item with no ads configuration gives null, which marks plain content.
     */
    private static String adTag(MediaItem item) {
        MediaItem.AdsConfiguration ads = item.localConfiguration.adsConfiguration;
        return ads == null ? null : ads.adTagUri.getQueryParameter("slot");
    }

    /**
     * True only while the live player plays content; a missing player, a pause or an ad all give
     * false.
     */
    private static boolean playingContent() {
        SimpleExoPlayer player = LivePlayerManager.exoPlayer;
        return player != null && player.isPlaying() && !player.isPlayingAd();
    }

    @Test
    public void prerollThenContentThenAPolledMidrollBreakThenContent() {
        LivePlayerManager manager = new LivePlayerManager(activity, playerView, "livetv");
        Await.until("the preroll", () -> LivePlayerManager.exoPlayer != null && LivePlayerManager.exoPlayer.isPlayingAd());
        SimpleExoPlayer player = LivePlayerManager.exoPlayer;
        assertEquals("preroll", adTag(player.getCurrentMediaItem()));
        // The flag is still true while the preroll plays; it is checked again below to be false
        // once content starts.
        assertTrue(manager.isPrerollActive);

        // Moves the clock on so the preroll can finish and content can begin.
        idleFor(4_000);
        Await.until("content after the preroll", LivePlayerManagerTest::playingContent);
        assertFalse(manager.isPrerollActive);
        assertTrue("polling started", manager.isPolling);

        // From here on the polling endpoint answers with a start, and 15 s of clock gives the poll
        // time to read it.
        server.setPollingAnswer("s=ad_s");
        idleFor(15_000);
        Await.until("the first midroll", () -> player.isPlayingAd());
        assertTrue(manager.isMidrollActive);
        assertEquals("mid1", adTag(player.getCurrentMediaItem()));

        idleFor(4_000);
        // The break moves on to the next tag in the midroll list, and the count shows that one ad
        // of the break has finished.
        Await.until("the second midroll", () -> player.isPlayingAd() && "mid2".equals(adTag(player.getCurrentMediaItem())));
        assertEquals(1, manager.adsPlayedCount);

        idleFor(4_000);
        Await.until("content after max_midroll_ads", LivePlayerManagerTest::playingContent);
        // After the second ad, the same player goes back to content with no ad tag and on the
        // plain stream URL. The break stays active until the server says it has ended.
        assertSame(player, LivePlayerManager.exoPlayer);
        assertEquals(2, manager.adsPlayedCount);
        assertNull("content without an ad tag", adTag(player.getCurrentMediaItem()));
        assertEquals(server.baseUrl() + "streams/live/master.m3u8", manager.currentUrl);
        assertTrue(manager.isMidrollActive);

        // Only this end answer clears the active break.
        server.setPollingAnswer("s=ad_e");
        idleFor(3_000);
        Await.until("the end answer", () -> !manager.isMidrollActive);
        assertTrue(playingContent());
    }

    /**
     * Builds a manager and waits until content plays and polling has begun; from that point a test
     * can send polling answers of its own.
     */
    private LivePlayerManager startPlaying(String channelId) {
        LivePlayerManager manager = new LivePlayerManager(activity, playerView, channelId);
        Await.until(channelId + " playing", () -> playingContent() && manager.isPolling);
        return manager;
    }

    /**
     * Reads the config directly so that getChannel returns channel objects the test can edit
     * before it builds a manager.
     */
    private void loadConfig() {
        ChannelConfigLoader.readConfig(activity, "livetv");
        Await.until("the config", () -> EvvolinConstants.isConfigReadingCompleted);
    }

    @Test
    public void pausingGivesUpTheFocusAskedForAndATransientLossPauses() {
        loadConfig();
        // The preroll tag is emptied so that startup reaches content without a preroll ad.
        LivePlayerManager.getChannel("livetv").setPrerollAdtag("");
        LivePlayerManager manager = startPlaying("livetv");
        // Gives the shared focus check the focus request, the pause and resume actions, and a way
        // to read the live player.
        Sdk.checkFocus(() -> manager.requestAudioFocus(activity), manager::pausePlayer, manager::resumePlayer, () -> LivePlayerManager.exoPlayer);
    }

    @Test
    public void tokenKeysHlsAndVideoTokenPlayTheTokenUrlTheServerGaveOut() {
        // Every tokened URL must start with this prefix, and a token must follow it, so the URL
        // must be longer than the prefix.
        String stream = server.baseUrl() + "streams/live/master.m3u8?token=";
        for (String channelId : new String[] {"tokenhls", "tokenvideo"}) {
            LivePlayerManager manager = startPlaying(channelId);
            String url = LivePlayerManager.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString();
            assertTrue(channelId + ": " + url, url.startsWith(stream) && url.length() > stream.length());
            // The URL the player received must also be stored on the channel and as the manager's
            // content URL.
            assertEquals(url, LivePlayerManager.getChannel(channelId).getLivetvTokenUrl());
            assertEquals(url, manager.contentUrl);
        }
    }

    @Test
    public void anotherTokenKeyPlaysThePlainUrlAndAFailedTokenRequestShowsTheError() {
        loadConfig();
        // With a token key other than the two the previous test covers, the manager plays the
        // plain livetv URL.
        LivePlayerManager.getChannel("tokenhls").setTokenKey("other");
        startPlaying("tokenhls");
        assertEquals(server.baseUrl() + "streams/live/master.m3u8",
                LivePlayerManager.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());

        LivePlayerManager.getChannel("tokenvideo").setTokenAuthApi(server.baseUrl() + "token-missing");
        // A second view lets the check below show that the error text goes onto the view this
        // manager was given.
        PlayerView otherView = new PlayerView(activity);
        LivePlayerManager failed = new LivePlayerManager(activity, otherView, "tokenvideo");
        Await.until("the error view", () -> failed.errorView != null);
        assertEquals("Error while loading LiveTV", failed.errorView.getText().toString());
        assertEquals(otherView, failed.errorView.getParent());
    }

    @Test
    public void anEndAnswerCutsABreakShortAndAStartAnswerIsIgnoredInPictureInPicture() {
        loadConfig();
        LivePlayerManager.getChannel("livetv").setPrerollAdtag("");
        LivePlayerManager manager = startPlaying("livetv");
        SimpleExoPlayer player = LivePlayerManager.exoPlayer;

        // The flag is set directly, so the start answer that follows must leave the player on
        // content.
        manager.isInPictureInPicture = true;
        manager.handlePollingResponse("s=ad_s", player, "livetv");
        assertFalse(manager.isMidrollActive);
        assertNull(adTag(player.getCurrentMediaItem()));

        manager.isInPictureInPicture = false;
        // Spaces and a newline around the answer still start a break, so the answer is trimmed
        // before matching.
        manager.handlePollingResponse(" s=ad_s\n", player, "livetv");
        Await.until("the midroll", player::isPlayingAd);
        assertEquals("mid1", adTag(player.getCurrentMediaItem()));

        // An end answer during the first ad clears the break at once and sets the played count to
        // 2, the same count a full break reached in the first test, so no further ad from this
        // break plays.
        manager.handlePollingResponse("s=ad_e", player, "livetv");
        assertFalse(manager.isMidrollActive);
        assertEquals("no more ads in this break", 2, manager.adsPlayedCount);
        Await.until("content", LivePlayerManagerTest::playingContent);
        assertNull(adTag(player.getCurrentMediaItem()));
    }

    @Test
    public void aBreakPlaysTheTagJustLoadedAndAnEmptyTagEndsTheBreak() {
        loadConfig();
        LivePlayerManager.getChannel("livetv").setPrerollAdtag("");
        // A break of one tag followed by an empty tag; reaching the empty tag ends the break after
        // one ad.
        LivePlayerManager.getChannel("livetv").setMidrollAdtag(new java.util.ArrayList<>(java.util.Arrays.asList(
                server.baseUrl() + "ads/sample.xml?slot=mid1", "")));
        LivePlayerManager manager = startPlaying("livetv");
        SimpleExoPlayer player = LivePlayerManager.exoPlayer;

        manager.handlePollingResponse("s=ad_s", player, "livetv");
        Await.until("the midroll", player::isPlayingAd);
        assertEquals("mid1", adTag(player.getCurrentMediaItem()));

        idleFor(4_000);
        Await.until("content", LivePlayerManagerTest::playingContent);
        assertEquals(1, manager.adsPlayedCount);
        assertNull(adTag(player.getCurrentMediaItem()));
    }

    @Test
    public void aSpinnerShownWhileContentPlaysIsHiddenByTheNextStatusTick() {
        loadConfig();
        LivePlayerManager.getChannel("livetv").setPrerollAdtag("");
        LivePlayerManager manager = startPlaying("livetv");
        // Shown by hand while content plays; the check below shows that the manager's next status
        // update hides it again within 3 s of clock.
        manager.showProgressBar(playerView, activity);
        idleFor(3_000);
        assertEquals(android.view.View.GONE, manager.progressBar.getVisibility());
    }

    @Test
    public void theAudioIconSwitchesToTheAudioOnlyPlayerAndTheVideoIconBack() {
        loadConfig();
        // Saved so it can be restored at the end, to show that skipping the preroll applies to one
        // build only.
        String preroll = LivePlayerManager.getChannel("livetv").getPrerollAdtag();
        LivePlayerManager.getChannel("livetv").setPrerollAdtag("");
        LivePlayerManager manager = startPlaying("livetv");
        String url = manager.currentUrl;
        assertEquals("audio_on_player", android.view.View.VISIBLE, manager.audioPlayerIcon.getVisibility());

        // The switch clears the static video player and plays the same stream URL in the
        // audio-only player.
        manager.audioPlayerIcon.performClick();
        Await.until("the audio-only player", () -> AudioLivePlayerManager.exoPlayer != null && AudioLivePlayerManager.exoPlayer.isPlaying());
        assertNull(LivePlayerManager.exoPlayer);
        assertEquals(url, AudioLivePlayerManager.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(android.view.View.VISIBLE, manager.videoPlayerIcon.getVisibility());
        assertEquals("Live Audio", manager.audioOnlyLabel.getText().toString());

        // Switching back drops the audio-only player and its label, and swaps which icon is shown.
        manager.videoPlayerIcon.performClick();
        Await.until("video again", LivePlayerManagerTest::playingContent);
        assertNull(AudioLivePlayerManager.exoPlayer);
        assertNull("the released audio player is dropped", manager.audioOnlyPlayer);
        assertNull(manager.audioOnlyLabel);
        assertEquals(android.view.View.GONE, manager.videoPlayerIcon.getVisibility());
        assertEquals(android.view.View.VISIBLE, manager.audioPlayerIcon.getVisibility());

        // only the build right after the switch back skips the preroll
        LivePlayerManager.getChannel("livetv").setPrerollAdtag(preroll);
        new LivePlayerManager(activity, playerView, "livetv");
        Await.until("a preroll again", () -> LivePlayerManager.exoPlayer != null && LivePlayerManager.exoPlayer.isPlayingAd());
    }

    @Test
    public void anScteBreakClosedByACueInStartsAMidrollWhileThePlayheadIsInsideIt() throws Exception {
        // eight 6 s segments, the break from segment 2 to the cue-in before segment 6; a live
        // playlist starts three target durations before its end (30 s), inside the break
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-TARGETDURATION:6\n");
        for (int i = 0; i < 8; i++) {
            // The cue-out duration of 24 s covers the four 6 s segments from index 2 to index 5,
            // matching the cue-in placed before index 6.
            playlist.append(i == 2 ? "#EXT-X-CUE-OUT:24\n" : i == 6 ? "#EXT-X-CUE-IN\n" : "");
            playlist.append("#EXTINF:6.0,\n").append(server.baseUrl()).append("streams/live/seg0.ts\n");
        }
        // The playlist is written to a temporary file, and the file's URI becomes the channel's
        // livetv URL.
        java.io.File file = java.io.File.createTempFile("scte", ".m3u8");
        file.deleteOnExit();
        java.nio.file.Files.write(file.toPath(), playlist.toString().getBytes());
        loadConfig();
        LivePlayerManager.getChannel("livetv").setPrerollAdtag("");
        // Switches the channel's midroll source to scte35; the test sets no polling answer, so
        // only the cues in the playlist can start the break.
        LivePlayerManager.getChannel("livetv").setEnableMidrollVia("scte35");
        LivePlayerManager.getChannel("livetv").setLivetvUrl(file.toURI().toString());

        LivePlayerManager manager = new LivePlayerManager(activity, playerView, "livetv");
        // Content starts inside the break, so the first ad in the midroll list plays without any
        // clock steps.
        Await.until("the scte midroll", () -> LivePlayerManager.exoPlayer != null && LivePlayerManager.exoPlayer.isPlayingAd());
        assertTrue(manager.isMidrollActive);
        assertEquals("mid1", adTag(LivePlayerManager.exoPlayer.getCurrentMediaItem()));
    }
}
