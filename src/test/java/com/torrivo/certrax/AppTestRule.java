package com.torrivo.certrax;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrivo.core.common.ConfigProvider;
import com.torrivo.core.common.ReplicationManager;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Each test gets the stand-in server on the port the app's strings name, and the app's process-wide
 * ReplicationManager (a Kotlin object that outlives Robolectric's per-test application) pointed at this
 * test's application, as it would be in a freshly started process.
 */
public class AppTestRule extends ExternalResource {
    private StandInServer server;

    @Override
    protected void before() throws Exception {
        server = StandInServer.start(8089);
        ReplicationManager manager = ReplicationManager.INSTANCE;
        set(manager, "config", ConfigProvider.INSTANCE.getConfiguration());
        set(manager, "loginRepo", new com.torrivo.core.repos.api.CTLoginRepo(ConfigProvider.INSTANCE.getConfiguration()));
        for (String field : new String[]{"mCbHelper", "cbReplicator", "syncCallback", "isSyncComplete",
                "isSecondarySyncComplete", "isSyncUnauthorized"}) {
            set(manager, field, null);
        }
        manager.initializeDb();
    }

    @Override
    protected void after() {
        server.stop();
    }

    public StandInServer server() {
        return server;
    }

    /** Runs the main looper until the condition holds (callbacks of Retrofit, queries and replication land there). */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + timeoutMillis + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static void set(Object target, String name, Object value) throws Exception {
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
