package com.torrovel;

import com.torrovel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

/** Starts the stub server once and re-points xUtils' static app at each test's Application. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @Before
    public void repointXutils() throws Exception {
        Field f = Class.forName("org.xutils.x$Ext").getDeclaredField("app");
        f.setAccessible(true);
        f.set(null, RuntimeEnvironment.getApplication());
    }

    /**
     * xUtils requests that find a cached answer wait for onCache on the main looper, which the next
     * test no longer runs: let the requests of this test end before it does.
     */
    @After
    public void letXutilsRequestsEnd() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (xutilsRequestRunning() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private static boolean xutilsRequestRunning() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
            for (StackTraceElement e : t.getValue())
                if (e.getClassName().equals("org.xutils.http.HttpTask") && e.getMethodName().equals("doBackground")) return true;
        return false;
    }

    /** Idles the main looper until the condition holds (xUtils calls back on it), for at most 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
