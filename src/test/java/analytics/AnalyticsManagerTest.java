/*
 * Tests AnalyticsManager, RequestIdCallback and SessionPrefs under Robolectric against
 * StandInServer. Before each test the server is started on stubs/data, the SDK is pointed at
 * "demo", and the livetv config is read; the test waits until reading finishes. Sent events are
 * checked as the text lines the server records, each starting "en=<name> et=<type> es=<source>
 * ei=<id> ".
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvolin.constants.EvvolinConstants;
import com.evvolin.livemidroll.analytics.ApiService;
import com.evvolin.livemidroll.analytics.RetrofitClient;
import com.evvolin.livemidroll.evvolinPlayerManager.ChannelConfigLoader;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;
import testsupport.Await;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsManagerTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start("stubs/data");
        StandInServer.pointSdkAt(server, "demo");
        // Both flags are static and survive between tests, so they are cleared before the config
        // read that the wait below depends on.
        EvvolinConstants.isPlayerReleased = false;
        EvvolinConstants.isConfigReadingCompleted = false;
        ChannelConfigLoader.readConfig(app, "livetv");
        Await.until("config", () -> EvvolinConstants.isConfigReadingCompleted);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Waits until a line for the event arrives, then returns the first one; the space after the
     * name means "play" would not match a "playerLoad" line.
     */
    private String eventLine(String name) {
        Await.until(name, () -> server.events().stream().anyMatch(e -> e.startsWith("en=" + name + " ")));
        return server.events().stream().filter(e -> e.startsWith("en=" + name + " ")).findFirst().get();
    }

    @Test
    public void trackEventSendsTypeSourceAndIdDerivedFromTheName() {
        AnalyticsManager manager = new AnalyticsManager();
        manager.init(app, "livetv");
        // The first argument's prefix decides player-type, app_live for "LIVE" and app_vod for
        // "VOD", as the last asserts check; the fourth argument becomes ei except for playerLoad,
        // where 7 is sent as 0.
        manager.trackEvent("LIVE livetv", "adImpression", "", 0);
        manager.trackEvent("LIVE livetv", "playerLoad", "", 7);
        manager.trackEvent("VOD vod", "seekDuration", "", 42);
        manager.trackEvent("LIVE livetv", "playerError", "boom", 0);
        manager.trackEvent("LIVE livetv", "qualityLevelManual", "", 720);

        assertTrue(eventLine("adImpression").startsWith("en=adImpression et=imp es=ads ei=0 "));
        // "playerLoad" contains "play" but is sent as an impression.
        assertTrue(eventLine("playerLoad").startsWith("en=playerLoad et=imp es=player ei=0 "));
        assertTrue(eventLine("seekDuration").startsWith("en=seekDuration et=views es=player ei=42 "));
        String error = eventLine("playerError");
        assertTrue(error, error.startsWith("en=playerError et=error es=player ei=0 ") && error.contains("err-msg=boom"));
        assertTrue(eventLine("qualityLevelManual").startsWith("en=qualityLevelManual et=click es=player ei=720 "));
        assertTrue(eventLine("adImpression").contains("player-type=app_live"));
        assertTrue(eventLine("seekDuration").contains("player-type=app_vod"));
        assertNotNull("a session was started", new SessionPrefs(app).getSessionData());
    }

    @Test
    public void requestIdKeepsAnExistingUserIdAndSetsTheRequestId() throws Exception {
        AnalyticsManager manager = new AnalyticsManager();
        manager.init(app, "livetv");
        new UserPrefs(app).saveUserId("existing-user");
        // Blanked so the wait can detect the callback writing a new request id.
        EvvolinConstants.REQ_ID = "";
        ApiService api = RetrofitClient.getRetrofitInstance().create(ApiService.class);
        api.getRequestId("sid", "existing-user", "pid").enqueue(new RequestIdCallback(manager, app));

        Await.until("request id", () -> !EvvolinConstants.REQ_ID.isEmpty());
        assertEquals("existing-user", new UserPrefs(app).prefs.getString("user_id", null));

        // With the user id removed, the callback must store the uid the server sends; the wait
        // keys on REQ_ID changing from the first value.
        new UserPrefs(app).editor.remove("user_id").commit();
        String firstRequest = EvvolinConstants.REQ_ID;
        api.getRequestId("sid", null, "pid").enqueue(new RequestIdCallback(manager, app));
        Await.until("second request id", () -> !EvvolinConstants.REQ_ID.equals(firstRequest));
        assertNotNull("the server's uid is stored", new UserPrefs(app).prefs.getString("user_id", null));

        // new String("") is a separate instance from the "" literal, so only a content check such
        // as isEmpty(), not a reference comparison, treats it as empty.
        new UserPrefs(app).saveUserId(new String("")); // an empty id, as read back from the file
        String secondRequest = EvvolinConstants.REQ_ID;
        api.getRequestId("sid", "", "pid").enqueue(new RequestIdCallback(manager, app));
        Await.until("third request id", () -> !EvvolinConstants.REQ_ID.equals(secondRequest));
        assertFalse("the server's uid replaces the empty id", new UserPrefs(app).prefs.getString("user_id", null).isEmpty());
    }

    @Test
    public void aSessionExpiresAfterAnHourAndBlanksTheSessionId() {
        SessionPrefs prefs = new SessionPrefs(app);
        prefs.saveSessionData("s1");
        EvvolinConstants.SESSION_ID = "s1";
        assertEquals("s1", prefs.getSessionData());

        // Backdates the session by 3,601,000 ms, one second past an hour, so getSessionData()
        // returns null and clears SESSION_ID.
        prefs.editor.putLong("session_timestamp", System.currentTimeMillis() - 3600 * 1000 - 1000).commit();
        assertNull(prefs.getSessionData());
        assertEquals("", EvvolinConstants.SESSION_ID);
    }
}
