package com.torrovel;

import com.torrovel.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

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
        long end = System.currentTimeMillis() + 10000;
        while (xutilsRequestQueuedOrRunning() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Whether HttpTask's HTTP_EXECUTOR or CACHE_EXECUTOR still runs or queues a request. */
    private static boolean xutilsRequestQueuedOrRunning() throws Exception {
        for (String name : new String[]{"HTTP_EXECUTOR", "CACHE_EXECUTOR"}) {
            Field f = HttpTask.class.getDeclaredField(name);
            f.setAccessible(true);
            ThreadPoolExecutor pool = ((PriorityExecutor) f.get(null)).getThreadPoolExecutor();
            if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) return true;
        }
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
