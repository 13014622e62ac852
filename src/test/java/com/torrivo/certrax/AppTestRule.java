package com.torrivo.certrax;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torrivo.core.common.ConfigProvider;
import com.torrivo.core.common.ReplicationManager;
import com.torrivo.core.repos.api.CTLoginRepo;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/**
 * Each test gets the stand-in server on the port the app's strings name, and the app's process-wide
 * state that outlives Robolectric's per-test application (the ReplicationManager object, FileProvider's roots)
 * set for this test's application, as it would be in a freshly started process.
 */
public class AppTestRule extends ExternalResource {
    private StandInServer server;

    @Override
    protected void before() throws Exception {
        set("config", ConfigProvider.INSTANCE.getConfiguration());
        set("loginRepo", new CTLoginRepo(ConfigProvider.INSTANCE.getConfiguration()));
        for (String field : new String[]{"mCbHelper", "cbReplicator", "syncCallback", "isSyncComplete",
                "isSecondarySyncComplete", "isSyncUnauthorized"}) {
            set(field, null);
        }
        ReplicationManager.INSTANCE.initializeDb();
        // FileProvider keeps the roots it resolved (this test's storage folders) for the life of the process.
        Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        server = StandInServer.start(8089);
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

    /** The object's properties are static fields of ReplicationManager, some of them final. */
    private static void set(String name, Object value) throws Exception {
        Field field = ReplicationManager.class.getDeclaredField(name);
        Field theUnsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
    }
}
