/*
 * Exercises AudioLivePlayerManager on a bare AppCompatActivity whose content is a PlayerView. It
 * covers audio playback of a channel's URL, the media notification with its play/pause and remove
 * actions, release, audio focus, network loss and error messages. The player and its playing and
 * audioOnlyActive flags are static and shared by every instance, so setUp clears them and tearDown
 * releases the player. startAudio builds a manager and waits for the shared player to reach
 * STATE_READY, after which the manager's notification, receiver and views are checked.
 * Notification actions are replayed by passing their saved intents to
 * NotificationActionServices.onReceive and then idling the main looper.
 */
package com.evvolin.livemidroll.evvolinPlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.R;
import com.evvolin.livemidroll.notification.NotificationActionServices;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowNotificationManager;

import stubs.server.StandInServer;
import testsupport.Await;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class AudioLivePlayerManagerTest {
    private StandInServer server;
    private AppCompatActivity activity;
    private PlayerView playerView;

    @Before
    public void setUp() throws Exception {
        server = Sdk.start();
        AudioLivePlayerManager.exoPlayer = null;
        AudioLivePlayerManager.playing = false;
        AudioLivePlayerManager.audioOnlyActive = false;
        // PlayerManager's static value is shared with other tests, so it is set explicitly here.
        PlayerManager.isVideoPlaying = false;
        Sdk.resetNetworkManager();
        // A plain AppCompatActivity hosts the view, so the manager is tested apart from the app's
        // own screens.
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        playerView = new PlayerView(activity);
        activity.setContentView(playerView);
    }

    @After
    public void tearDown() throws Exception {
        if (AudioLivePlayerManager.exoPlayer != null) AudioLivePlayerManager.exoPlayer.release();
        AudioLivePlayerManager.exoPlayer = null;
        ChannelConfigLoader.configCallback = null;
        Sdk.resetNetworkManager();
        server.stop();
    }

    private AudioLivePlayerManager startAudio(String channelId, String audioUrl) {
        // An empty audioUrl leaves the URL to the channel's config, as the expected streams/audio
        // URI in the first test shows.
        AudioLivePlayerManager manager = new AudioLivePlayerManager(activity, playerView, channelId, true, audioUrl);
        // The player can be built after the constructor returns, so the wait is for it to exist
        // and be READY.
        Await.until("the audio player", () -> AudioLivePlayerManager.exoPlayer != null
                && AudioLivePlayerManager.exoPlayer.getPlaybackState() == Player.STATE_READY);
        return manager;
    }

    private static ShadowNotificationManager notifications(AudioLivePlayerManager manager) {
        return shadowOf(manager.notificationManager);
    }

    private static int actionIcon(AudioLivePlayerManager manager) {
        // The resource id of the icon on the first action of notification id 0, which is the
        // play/pause toggle in the tests below.
        return notifications(manager).getNotification(0).actions[0].getIcon().getResId();
    }

    private void setConnected(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idled so the manager's receiver has handled the change before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsTheChannelsAudioUrlAndPostsTheMediaNotification() {
        AudioLivePlayerManager manager = startAudio("audio", "");

        SimpleExoPlayer player = AudioLivePlayerManager.exoPlayer;
        // Because audioUrl was empty, the URI comes from the audio channel's config on the server.
        assertEquals(server.baseUrl() + "streams/audio/master.m3u8",
                player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
        assertTrue(AudioLivePlayerManager.playing);
        assertEquals(View.VISIBLE, manager.audioOnlyImage.getVisibility());
        // The image's drawable arrives later than its visibility change, so it is waited for
        // separately.
        Await.until("the audio-only image", () -> manager.audioOnlyImage.getDrawable() != null);
        assertEquals("Audio Only LiveTV Mode", manager.audioOnlyLabel.getText().toString());

        Notification notification = notifications(manager).getNotification(0);
        assertEquals("audio", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.drawable.ic_media_pause_light, actionIcon(manager));
        // A notification posted to a channel that does not exist is not shown on Android 8 and
        // later, so the channel is checked too.
        assertNotNull("posted on a channel that exists",
                manager.notificationManager.getNotificationChannel(notification.getChannelId()));
        // The manager's receiver must be registered for the LiveTV_Audio action.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("LiveTV_Audio")).contains(manager.receiver));
    }

    @Test
    public void playPauseFromTheNotificationPausesThenResumes() {
        AudioLivePlayerManager manager = startAudio("audio", "");
        // Taken before the toggles so it can be compared at the end.
        Object session = notifications(manager).getNotification(0).extras.get(Notification.EXTRA_MEDIA_SESSION);
        // The first action's PendingIntent carries PLAY_ACTION to NotificationActionServices, and
        // the same intent toggles in both directions.
        Intent play = shadowOf(notifications(manager).getNotification(0).actions[0].actionIntent).getSavedIntent();
        assertEquals(EvvolinConstants.PLAY_ACTION, play.getAction());
        assertEquals(NotificationActionServices.class.getName(), play.getComponent().getClassName());

        // Delivered directly to a new receiver instance, with the activity as the context.
        new NotificationActionServices().onReceive(activity, play);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioLivePlayerManager.exoPlayer.getPlayWhenReady());
        // Once paused, the action shows the play icon; the second delivery reverses both.
        assertEquals(R.drawable.ic_media_play_light, actionIcon(manager));

        new NotificationActionServices().onReceive(activity, play);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioLivePlayerManager.exoPlayer.getPlayWhenReady());
        assertEquals(R.drawable.ic_media_pause_light, actionIcon(manager));
        assertNotNull(session);
        assertEquals("each rebuild keeps the one media session", session,
                notifications(manager).getNotification(0).extras.get(Notification.EXTRA_MEDIA_SESSION));
    }

    @Test
    public void removeFromTheNotificationPausesAndKeepsThePausedNotificationAway() {
        AudioLivePlayerManager manager = startAudio("audio", "");
        // The deleteIntent is what fires when the notification is dismissed.
        Intent remove = shadowOf(notifications(manager).getNotification(0).deleteIntent).getSavedIntent();
        assertEquals(EvvolinConstants.REMOVE_ACTION, remove.getAction());
        // Cancelled first, so the delete intent arrives after the notification is gone, as it does
        // after a swipe.
        manager.notificationManager.cancelAll(); // swiped away

        new NotificationActionServices().onReceive(activity, remove);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioLivePlayerManager.exoPlayer.getPlayWhenReady());
        assertFalse(AudioLivePlayerManager.playing);

        // A later non-ready state would post the paused notification; after remove it stays away.
        AudioLivePlayerManager.exoPlayer.stop();
        // Stopping moves the player out of READY, and still no notification may come back after
        // remove.
        assertEquals(0, notifications(manager).size());
    }

    @Test
    public void releasePlayerCancelsTheNotificationAndUnregistersTheReceiver() {
        AudioLivePlayerManager manager = startAudio("audio", "");

        manager.releasePlayer();

        assertNull(AudioLivePlayerManager.exoPlayer);
        assertFalse(AudioLivePlayerManager.playing);
        assertEquals(0, notifications(manager).size());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("LiveTV_Audio")).contains(manager.receiver));
        // The listener that is abandoned must be the same object that was registered.
        assertSame("gives up the focus asked for", Sdk.audio().getLastAudioFocusRequest().listener,
                Sdk.audio().getLastAbandonedAudioFocusListener());
    }

    @Test
    public void anInstanceThatNeverBuiltAPlayerReleasesTheSharedOne() {
        AudioLivePlayerManager manager = startAudio("audio", "");

        // A second instance on tokenhls, passing false, still releases the static player and
        // clears the first instance's notification.
        new AudioLivePlayerManager(activity, playerView, "tokenhls", false, "").releasePlayer();

        assertNull(AudioLivePlayerManager.exoPlayer);
        assertFalse(AudioLivePlayerManager.playing);
        assertEquals(0, notifications(manager).size());
    }

    @Test
    public void aTransientFocusLossPausesAndARepeatedRequestKeepsOneListener() {
        AudioLivePlayerManager manager = startAudio("audio", "");
        AudioManager.OnAudioFocusChangeListener listener = Sdk.audio().getLastAudioFocusRequest().listener;
        // A second request must reuse the first listener rather than register another.
        manager.requestAudioFocus(activity);
        assertSame("one listener", listener, Sdk.audio().getLastAudioFocusRequest().listener);

        // Called directly, as the system would on a transient loss.
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse("paused for the call", AudioLivePlayerManager.exoPlayer.getPlayWhenReady());
    }

    @Test
    public void aGivenAudioUrlWinsOnceTheConfigIsReadButOnlyForAChannelWithAnAudioUrl() {
        // The audio channel's config is read first, so later managers find it already read.
        ChannelConfigLoader.readConfig(activity, "audio");
        Await.until("config", () -> EvvolinConstants.isConfigReadingCompleted);
        String given = server.baseUrl() + "streams/live/master.m3u8";

        new AudioLivePlayerManager(activity, playerView, "tokenhls", true, given);
        // A given URL is ignored for a channel whose config has no audio URL.
        assertNull("no livetv_audio_url: nothing plays", AudioLivePlayerManager.exoPlayer);

        new AudioLivePlayerManager(activity, playerView, "audio", true, given);
        // With the config already read, the player is built during construction, so no wait is
        // needed.
        assertNotNull("config already read: built at once", AudioLivePlayerManager.exoPlayer);
        // The given URL replaces the channel's own audio URL.
        assertEquals(given, AudioLivePlayerManager.exoPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void networkLossShowsTheNetworkMessageAndReturnRebuildsThePlayer() {
        AudioLivePlayerManager manager = startAudio("audio", "");

        setConnected(false);
        // Losing the network releases the shared player within the idled broadcast.
        assertNull(AudioLivePlayerManager.exoPlayer);
        assertEquals(View.VISIBLE, manager.errorView.getVisibility());
        assertEquals("No internet connection.", manager.errorView.getText().toString());
        // Unlike the HTTP error below, the offline message has no tap action.
        assertFalse("no retry while offline", manager.errorView.hasOnClickListeners());
        // The notification goes away together with the player.
        assertEquals(0, notifications(manager).size());

        setConnected(true);
        // Reconnecting hides the error at once, while the rebuild itself is waited for.
        assertEquals(View.GONE, manager.errorView.getVisibility());
        Await.until("the rebuilt player", () -> AudioLivePlayerManager.exoPlayer != null
                && AudioLivePlayerManager.exoPlayer.getPlaybackState() == Player.STATE_READY);
        assertEquals(View.VISIBLE, manager.audioOnlyImage.getVisibility());
        // Exactly one notification, the one for the rebuilt player.
        assertEquals(1, notifications(manager).size());
    }

    @Test
    public void aBadHttpStatusShowsThePlayerMessageAndATapRetriesWhileAFailedConnectionShowsNothing() {
        // A playlist path on the server that is expected to answer with an HTTP error status.
        AudioLivePlayerManager manager = new AudioLivePlayerManager(activity, playerView, "audio", true,
                server.baseUrl() + "streams/audio/missing.m3u8");
        // errorView stays null until the first shown error creates it, hence the wait on it not
        // being null.
        Await.until("the error", () -> manager.errorView != null);
        assertEquals("This channel can't be played right now.", manager.errorView.getText().toString());
        SimpleExoPlayer failed = AudioLivePlayerManager.exoPlayer;

        // The tap hides the error and builds a new player at once, and the same missing URL then
        // fails again.
        manager.errorView.performClick();
        assertEquals(View.GONE, manager.errorView.getVisibility());
        assertNotSame("a new player", failed, AudioLivePlayerManager.exoPlayer);
        Await.until("the error again", () -> manager.errorView.getVisibility() == View.VISIBLE);

        manager.releasePlayer();
        manager.errorView.setVisibility(View.GONE);
        AudioLivePlayerManager refused = new AudioLivePlayerManager(activity, playerView, "audio", true,
                "http://127.0.0.1:1/closed.m3u8");
        // The player still drops to idle after the connection fails, but this instance creates no
        // error view.
        Await.until("the failed connection", () -> AudioLivePlayerManager.exoPlayer.getPlaybackState() == Player.STATE_IDLE);
        assertNull("2001 is only logged", refused.errorView);
    }
}
