package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the stand-in backend on the port of AppConfig.SERVER_URL and records what the handlers
 * report. Volley delivers on the main looper, which await idles.
 */
public abstract class BackendTest {
    static StubBackend backend;
    final List<String> results = new ArrayList<>();
    final ResultCallback callback = (tag, message) -> results.add(tag + " " + message);

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StubBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void emptyRegistry() throws Exception {
        for (Field list : OperatorRegistry.class.getFields()) {
            list.set(null, new ArrayList());
        }
    }

    static String url(String name) {
        return AppConfig.SERVER_URL + name;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Waits for the callback's one result. */
    String result() throws InterruptedException {
        await(() -> !results.isEmpty());
        assertEquals(1, results.size());
        return results.remove(0);
    }

    static int errorReports() {
        return ShadowLog.getLogsForTag(ErrorReporter.TAG).size();
    }
}
