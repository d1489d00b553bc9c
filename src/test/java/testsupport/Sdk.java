package testsupport;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.evvolin.activity.RecyclePlayerActivity;
import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.evvolinPlayerManager.ChannelConfigLoader;
import com.evvolin.networkcheck.EvvolinNetworkManager;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;

import stubs.server.StandInServer;

/** The setup the SDK's tests share: the stand-in server and the state one process keeps across tests. */
public final class Sdk {
    /** Starts the stand-in server, points the SDK at account "demo", clears the loaded config, the route router and the
     *  list screen's started flag (a landscape exit sets it; a new live manager then plays no ads, no token). */
    public static StandInServer start() throws Exception {
        resetMediaRouter();
        StandInServer server = StandInServer.start("stubs/data");
        StandInServer.pointSdkAt(server, "demo");
        EvvolinConstants.newChannelMap.clear();
        EvvolinConstants.isConfigReadingCompleted = false;
        EvvolinConstants.isPlayerReleased = false;
        ChannelConfigLoader.configCallback = null;
        ChannelConfigLoader.requestQueue = null;
        RecyclePlayerActivity.isStarted = false;
        return server;
    }

    /** The network watcher is one per process and keeps the first test's context: each test starts its own. */
    public static void resetNetworkManager() throws Exception {
        EvvolinNetworkManager.from(RuntimeEnvironment.getApplication()).stop();
        Field instance = EvvolinNetworkManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The route router is one per process too, bound to the first test's system router. */
    public static void resetMediaRouter() throws Exception {
        Field router = androidx.mediarouter.media.MediaRouter.class.getDeclaredField("sGlobal");
        router.setAccessible(true);
        router.set(null, null);
    }

    /** The audio manager the SDK asks for focus, through the application context. */
    public static ShadowAudioManager audio() {
        return shadowOf((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE));
    }

    /**
     * Asks for focus again, pauses, resumes, then loses focus to a call: the one listener is kept,
     * given back on pause, and the call pauses the player.
     */
    public static void checkFocus(Runnable ask, Runnable pause, Runnable resume, Supplier<SimpleExoPlayer> player) {
        AudioManager.OnAudioFocusChangeListener listener = audio().getLastAudioFocusRequest().listener;
        ask.run();
        assertSame("one listener", listener, audio().getLastAudioFocusRequest().listener);
        pause.run();
        assertSame(listener, audio().getLastAbandonedAudioFocusListener());
        resume.run();
        assertTrue(player.get().getPlayWhenReady());
        listener.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse("paused for the call", player.get().getPlayWhenReady());
    }

    public static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
