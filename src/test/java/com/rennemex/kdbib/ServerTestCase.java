package com.rennemex.kdbib;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.greenrobot.eventbus.EventBus;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import robo.ShadowLocalActivityManager;

import server.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement on a free port and points the app at it (HTTP and the ISO 8583 socket).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public abstract class ServerTestCase {
    protected StubServer server;

    public interface Condition {
        boolean holds();
    }

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        A.setBaseUrl("http://127.0.0.1:" + server.port() + "/");
        AppLog.PORT = server.isoPort();
        AppLog.SPARE_PORT = server.isoPort();
        AppContext.clearApiModel();
        // Robolectric keeps the app's static state between tests, but clears the main looper: a click's debounce
        // re-enable and the transaction socket of the last test's server would otherwise carry over.
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(com.rennemex.kdbib.mobile.client.core1.SocketCore.class, "mSocket", null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The sandbox outlives a test: its activities would stay subscribed to EventBus and get the next test's events. */
    @After
    public void resetEventBus() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Runs the main looper until the condition holds: the app's HTTP replies arrive from another thread. */
    protected void waitUntil(Condition condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
