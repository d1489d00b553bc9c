package com.evvolin.livemidroll.evvolinPlayerManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evvolin.constants.EvvolinConstants;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandInServer;
import testsupport.Await;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class ChannelConfigLoaderTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = Sdk.start();
        // Emptied so the first test can show that the load itself filled it in.
        ChannelConfigLoader.networkType = "";
    }

    @After
    public void tearDown() {
        // Otherwise a leftover lambda holding this test's assertions would fire during a later
        // test's load.
        ChannelConfigLoader.configCallback = null;
        server.stop();
    }

    @Test
    public void initializeReadsTheAccountConfigByChannelIdAndCallsBackOnce() {
        AtomicInteger calls = new AtomicInteger();
        ChannelConfigLoader.configCallback = () -> {
            // Because this runs inside the callback, it shows the completion flag is set before
            // the callback runs, not just by the end of the test.
            assertTrue("loaded before the callback", EvvolinConstants.isConfigReadingCompleted);
            calls.incrementAndGet();
        };
        ChannelConfigLoader.initialize(RuntimeEnvironment.getApplication(), "livetv");

        Await.until("config", () -> calls.get() > 0);
        // Waiting for any call and then asserting exactly one catches a callback that had fired
        // twice by the time the first was seen.
        assertEquals(1, calls.get());
        assertEquals("Demo Live", EvvolinConstants.newChannelMap.get("livetv").getChannelName());
        assertEquals(server.baseUrl() + "streams/live/master.m3u8",
                EvvolinConstants.newChannelMap.get("livetv").getLivetvUrl());
        assertTrue(EvvolinConstants.newChannelMap.containsKey("vod"));
        assertFalse("networkType set", ChannelConfigLoader.networkType.isEmpty());
    }

    @Test
    public void aMalformedAnswerOrAReleasedPlayerLoadsNothing() {
        AtomicBoolean called = new AtomicBoolean();
        ChannelConfigLoader.configCallback = () -> called.set(true);
        Application app = RuntimeEnvironment.getApplication();

        EvvolinConstants.isPlayerReleased = true;
        ChannelConfigLoader.initialize(app, "livetv");
        // A null queue shows that initialize returned before building any request.
        assertEquals("no request once released", null, ChannelConfigLoader.requestQueue);

        EvvolinConstants.isPlayerReleased = false;
        EvvolinConstants.CONFIG_URL = server.baseUrl() + "web/index.html";
        ChannelConfigLoader.readConfig(app, "livetv");
        AtomicBoolean finished = new AtomicBoolean();
        // The queue is read right after readConfig, so readConfig must have created it before
        // returning; the listener marks when this request is done, whether it succeeded or failed.
        ChannelConfigLoader.requestQueue.addRequestFinishedListener(request -> finished.set(true));
        Await.until("the request", finished::get);

        assertFalse(EvvolinConstants.isConfigReadingCompleted);
        assertFalse(called.get());
        assertTrue(EvvolinConstants.newChannelMap.isEmpty());
    }
}
