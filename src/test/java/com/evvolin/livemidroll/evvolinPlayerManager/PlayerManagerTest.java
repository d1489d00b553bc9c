/*
 * Tests PlayerManager under Robolectric, using its static player and a PlayerView that fills a
 * FrameLayout in a FragmentActivity, with untilOnClock for the waits. The showing and record
 * helpers turn player state into a trace of distinct phases, so one test can check the whole order
 * of preroll, content, midrolls and content again. Other tests cover the constructor that takes a
 * client URL, audio focus, token keys and a web view channel. tearDown releases any manager a test
 * left in the field.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Await.untilOnClock;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StandInServer;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {
    private StandInServer server;
    private PlayerView view;
    private PlayerManager manager;

    @Before
    public void setUp() throws Exception {
        server = Sdk.start();
        // The player is static; clearing it keeps the helpers from reading an earlier test's
        // player.
        PlayerManager.player = null;
        Sdk.resetNetworkManager();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        view = new PlayerView(host);
        // -1 is MATCH_PARENT in both directions, so the player view fills the frame.
        frame.addView(view, new FrameLayout.LayoutParams(-1, -1));
        host.setContentView(frame);
    }

    @After
    public void tearDown() throws Exception {
        if (manager != null) manager.release();
        Sdk.resetNetworkManager();
        server.stop();
    }

    static boolean playingContent() {
        return PlayerManager.player != null && PlayerManager.player.isPlaying() && !PlayerManager.player.isPlayingAd();
    }

    static String uri() {
        return PlayerManager.player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    /** What the player shows now: "ad <slot>" or "content", once READY and playing. */
    static String showing() {
        // Returns null while nothing plays, so buffering gaps never enter a trace.
        if (PlayerManager.player == null || !PlayerManager.player.isPlaying()) return null;
        MediaItem.AdsConfiguration ads = PlayerManager.player.getCurrentMediaItem().localConfiguration.adsConfiguration;
        // The ads configuration is only dereferenced when an ad plays, so a content item without
        // one still gives content.
        return PlayerManager.player.isPlayingAd() ? "ad " + ads.adTagUri.getQueryParameter("slot") : "content";
    }

    static void record(List<String> trace) {
        String now = showing();
        // Appends only changes: if the trace is [ad preroll], a second ad preroll is skipped while
        // content is added.
        if (now != null && (trace.isEmpty() || !trace.get(trace.size() - 1).equals(now))) trace.add(now);
    }

    @Test
    public void aConstructorWithoutLivePlayerDataPlaysTheClientUrlWithItsAdSwitches() {
        String clientUrl = server.baseUrl() + "streams/live/720.m3u8";
        // The two true flags show up below as no preroll ads configuration and as midroll tags
        // disabled for the channel.
        manager = new PlayerManager(view.getContext(), view, "livetv", clientUrl, true, true);

        untilOnClock("content", PlayerManagerTest::playingContent);
        assertEquals(clientUrl, uri());
        assertNull("no preroll", PlayerManager.player.getCurrentMediaItem().localConfiguration.adsConfiguration);
        assertTrue("midrolls off", manager.getAllStreamParameters("livetv").getDisableMidrollAdtags());
    }

    @Test
    public void prerollThenContentThenAPolledMidrollBreakInTurnThenContent() {
        manager = new PlayerManager(view.getContext(), view, "livetv");
        List<String> trace = new ArrayList<>();
        untilOnClock("content after the preroll", () -> {
            record(trace);
            return "content".equals(showing());
        });
        assertEquals(server.baseUrl() + "streams/live/master.m3u8", uri());

        server.setPollingAnswer("s=ad_s");
        untilOnClock("the second midroll", () -> {
            record(trace);
            return "ad mid2".equals(showing());
        });
        server.setPollingAnswer("s=ad_e");
        untilOnClock("content after the break", () -> {
            record(trace);
            return !manager.midrollStarted && "content".equals(showing());
        });
        // Each phase appears once, in the order it was first seen across all three waits.
        assertEquals(List.of("ad preroll", "content", "ad mid1", "ad mid2", "content"), trace);
        assertNull(PlayerManager.player.getCurrentMediaItem().localConfiguration.adsConfiguration);
    }

    @Test
    public void pausingGivesUpTheFocusAskedForAndATransientLossPauses() {
        manager = new PlayerManager(view.getContext(), view, "livetv");
        untilOnClock("content", PlayerManagerTest::playingContent);
        Sdk.checkFocus(() -> manager.AudioFocusManagerForPip(view.getContext()), manager::pausePlayer, manager::resumePlayer, () -> PlayerManager.player);
    }

    @Test
    public void eachTokenKeyPlaysTheUrlMadeFromTheTokenAnswer() {
        // token_key "hls" plays the url of the answer; "video_token" appends the token to livetv_url.
        // The stand-in streams answer a token only if the token API gave it out.
        for (String channel : new String[] {"tokenhls", "tokenvideo"}) {
            manager = new PlayerManager(view.getContext(), view, channel);
            untilOnClock(channel, PlayerManagerTest::playingContent);
            // After the quoted prefix come 36 hex digits and dashes, the length and characters of
            // a UUID string.
            assertTrue(channel + ": " + uri(), uri().matches(java.util.regex.Pattern.quote(
                    server.baseUrl() + "streams/live/master.m3u8?token=") + "[0-9a-f-]{36}"));
            // Released on each round so the next channel starts with a new player.
            manager.release();
        }
        // Set to null so tearDown does not release the last manager a second time.
        manager = null;
    }

    @Test
    public void aWebViewChannelLoadsItsPageInThePlayerView() {
        manager = new PlayerManager(view.getContext(), view, "webview");
        untilOnClock("the web view", () -> find(view, WebView.class) != null);

        WebView webView = find(view, WebView.class);
        assertEquals(server.baseUrl() + "web/index.html", shadowOf(webView).getLastLoadedUrl());
        // A web view channel builds no ExoPlayer, so the static player stays null.
        assertNull("no native player", PlayerManager.player);
    }

    /**
     * Searches depth-first and returns the first view of the given type, including the root
     * itself, or null if there is none.
     */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
