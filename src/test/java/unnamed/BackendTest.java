/*
 * Base class of the Robolectric failure tests. It resets shared statics before each test, counts
 * the requests the Volley queue finishes, and offers outcome, which sends one request and returns
 * what the callback heard. The backend object lives for a whole test class, while results and
 * finished belong to each test instance.
 */
package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.android.volley.RequestQueue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the stand-in backend on the port of AppConfig.SERVER_URL and records what the handlers
 * report. Volley delivers on the main looper, which await idles.
 */
public abstract class BackendTest {
    static StubBackend backend;
    final List<String> results = new ArrayList<>();
    /**
     * Each report becomes one string; for example, tag ERROR with the 404 text gives "ERROR
     * Requested page not found!".
     */
    final ResultCallback callback = (tag, message) -> results.add(tag + " " + message);
    final AtomicInteger finished = new AtomicInteger();
    /**
     * Volley calls this once per request after its response or error has been delivered, so a
     * request whose callback stayed silent still counts.
     */
    final RequestQueue.RequestFinishedListener<Object> countFinished = request -> finished.incrementAndGet();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StubBackend();
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    /**
     * Order matches FailurePathTest.ALL row by row, since failures are labelled by index; each
     * class needs a static field named instance.
     */
    static final Class<?>[] HANDLERS = {OpCodeResponseHandler.class, OperatorListHandler.class,
            StatusResponseHandler.class, VbrResponseHandler.class, VdbResponseHandler.class, VrtResponseHandler.class,
            VrtavResponseHandler.class, HistoryFetcher.class, StatementFetcher.class, StatusChecker.class,
            StatusPoller.class, StatusQuery.class, TransactionDownloader.class, UserDownloader.class,
            BankListHandler.class, BeneficiaryListHandler.class, DeleteHandler.class, OtcRequestHandler.class,
            ReinitiateHandler.class, RetransferHandler.class, TransactionListHandler.class};

    /**
     * Each test starts as a fresh app process would: empty lists and handlers made anew, so that
     * their SessionStore is this test's application's, as it is in one app process.
     */
    @Before
    public void startAfresh() throws Exception {
        // Every public field of OperatorRegistry must accept an ArrayList; replacing them drops
        // rows parsed in earlier tests.
        for (Field list : OperatorRegistry.class.getFields()) {
            list.set(null, new ArrayList());
        }
        for (Class<?> handler : HANDLERS) {
            Field instance = handler.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // VolleySingleton is not reset, so the queue persists across tests; the listener is
        // removed after each test, or listeners would pile up on it.
        VolleySingleton.getInstance(context()).getRequestQueue().addRequestFinishedListener(countFinished);
    }

    @After
    public void stopCounting() {
        VolleySingleton.getInstance(context()).getRequestQueue().removeRequestFinishedListener(countFinished);
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static String url(String name) {
        return AppConfig.SERVER_URL + name;
    }

    /** Single quotes stand for double ones, to keep replies short. */
    static String json(String text) {
        // For example, json("{'a':1}") gives {"a":1}; a reply built this way cannot contain a
        // literal single quote.
        return text.replace('\'', '"');
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Gives a condition 10 seconds; each round idles the main looper so pending Volley
        // deliveries run, then sleeps 5 ms for Volley's background threads.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Sends one request and, once Volley is done with it, returns what the callback heard, or null. */
    String outcome(Runnable send) throws InterruptedException {
        results.clear();
        finished.set(0);
        send.run();
        // Waits on the finished count, not on results, so a handler that never calls back still
        // ends, with null.
        await(() -> finished.get() == 1);
        assertTrue(results.toString(), results.size() <= 1);
        return results.isEmpty() ? null : results.get(0);
    }

    static int errorReports() {
        // Counts every entry under ErrorReporter.TAG, whatever its level; the failure tests
        // compare it with the number of failures they caused.
        return ShadowLog.getLogsForTag(ErrorReporter.TAG).size();
    }
}
