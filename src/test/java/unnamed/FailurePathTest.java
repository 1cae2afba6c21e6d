/*
 * Runs every handler through the same failure cases: HTTP error statuses, a port nothing listens
 * on, two overlapping requests, empty bodies, and replies shaped right but lacking keys. Each row
 * of ALL holds a Send that calls one handler the way a screen would, the outcome an empty reply
 * must give, and a keyless reply body. Row order must match BackendTest.HANDLERS, which labels
 * each assertion.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The failure path that every handler shares, and the harmless mistakes that they check: empty
 * replies and a reply missing a key.
 */
@RunWith(RobolectricTestRunner.class)
public class FailurePathTest extends BackendTest {

    /**
     * Lets sendRequest and fetch, whichever a handler offers, be called the same way.
     */
    interface Send {
        void to(ResultCallback callback, String url);
    }

    /**
     * Expected outcomes in the "tag message" form that BackendTest's callback records.
     */
    static final String ERROR = "ERROR Something wrong happening!!";
    static final String NOT_RESPONDING = "ELSE Server not Responding!";
    static final String NO_USER = "ELSE No Record Found User!";

    /** Each handler as a screen sends through it, what an empty reply gives, and a reply of its shape with no keys. */
    static final Object[][] ALL = {
            {(Send) (c, u) -> OpCodeResponseHandler.getInstance(context()).sendRequest(c, u, new HashMap()), "OPCODE null", "{}"},
            {(Send) (c, u) -> OperatorListHandler.getInstance(context()).sendRequest(c, u, new HashMap()), NOT_RESPONDING, "[{}]"},
            {(Send) (c, u) -> StatusResponseHandler.getInstance(context()).sendRequest(c, u, new HashMap()), NOT_RESPONDING, "{}"},
            {(Send) (c, u) -> VbrResponseHandler.getInstance(context()).sendRequest(c, u, new HashMap()), NOT_RESPONDING, "{}"},
            {(Send) (c, u) -> VdbResponseHandler.getInstance(context()).sendRequest(c, u, new HashMap()), NOT_RESPONDING, "{}"},
            {(Send) (c, u) -> VrtResponseHandler.getInstance(context()).sendRequest(c, u, new HashMap()), NOT_RESPONDING, "{}"},
            {(Send) (c, u) -> VrtavResponseHandler.getInstance(context()).sendRequest(c, u, new HashMap()), NOT_RESPONDING, "{}"},
            {(Send) (c, u) -> HistoryFetcher.getInstance(context()).fetch(c, u, new HashMap()), "ELSE No record found!", "[{}]"},
            {(Send) (c, u) -> StatementFetcher.getInstance(context()).fetch(c, u, new HashMap()), NOT_RESPONDING, "[{}]"},
            {(Send) (c, u) -> StatusChecker.getInstance(context()).fetch(c, u, new HashMap()), NOT_RESPONDING, "{}"},
            {(Send) (c, u) -> StatusPoller.getInstance(context()).fetch(c, u, new HashMap()), NOT_RESPONDING, "{}"},
            {(Send) (c, u) -> StatusQuery.getInstance(context()).fetch(c, u, new HashMap()), NOT_RESPONDING, "{}"},
            {(Send) (c, u) -> TransactionDownloader.getInstance(context()).fetch(c, u, new HashMap()), NO_USER, "[{}]"},
            {(Send) (c, u) -> UserDownloader.getInstance(context()).fetch(c, u, new HashMap()), NO_USER, "[{}]"},
            {(Send) (c, u) -> BankListHandler.getInstance(context()).sendRequest(c, u, new HashMap()), null, "[{}]"},
            {(Send) (c, u) -> BeneficiaryListHandler.getInstance(context()).sendRequest(c, u, new HashMap()), ERROR, "{}"},
            {(Send) (c, u) -> DeleteHandler.getInstance(context()).sendRequest(c, u, new HashMap()), NOT_RESPONDING, "{}"},
            {(Send) (c, u) -> OtcRequestHandler.getInstance(context()).sendRequest(c, u, new HashMap()), NOT_RESPONDING, "{}"},
            {(Send) (c, u) -> ReinitiateHandler.getInstance(context()).sendRequest(c, u, new HashMap()), NOT_RESPONDING, "{}"},
            {(Send) (c, u) -> RetransferHandler.getInstance(context()).sendRequest(c, u, new HashMap()), NOT_RESPONDING, "{}"},
            {(Send) (c, u) -> TransactionListHandler.getInstance(context()).sendRequest(c, u, new HashMap()), ERROR, "{}"}};

    /**
     * Sends through the given row of ALL with the test's recording callback.
     */
    String outcome(int handler, String url) throws InterruptedException {
        return outcome(() -> ((Send) ALL[handler][0]).to(callback, url));
    }

    @Test
    public void httpFailuresGiveErrorWithTheirMessageAndAreReported() throws Exception {
        // Parallel to messages, so codes[i] should give messages[i]; 418 is a status with no text
        // of its own, so it expects MSG_UNKNOWN_ERROR.
        int[] codes = {404, 500, 503, 504, 418};
        String[] messages = {AppConstants.MSG_NOT_FOUND, AppConstants.MSG_SERVER_ERROR,
                AppConstants.MSG_SERVICE_UNAVAILABLE, AppConstants.MSG_GATEWAY_TIMEOUT, AppConstants.MSG_UNKNOWN_ERROR};
        for (int handler = 0; handler < ALL.length; handler++) {
            for (int i = 0; i < codes.length; i++) {
                // Set before each request, since every code is served at the same Fail path.
                backend.reply("Fail", codes[i], "failure page");
                assertEquals(HANDLERS[handler] + " " + codes[i], "ERROR " + messages[i], outcome(handler, url("Fail")));
            }
        }
        // One error report per failure: 21 handlers times 5 codes gives 105.
        assertEquals(ALL.length * codes.length, errorReports());
    }

    @Test
    public void noResponseGivesErrorWithTheDefaultMessageAndIsReported() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port from the system; closing the socket at once leaves
        // nothing listening there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        for (int handler = 0; handler < ALL.length; handler++) {
            assertEquals(HANDLERS[handler].getName(), "ERROR " + AppConstants.MSG_UNKNOWN_ERROR,
                    outcome(handler, "http://localhost:" + closedPort + "/Fail"));
        }
        // One report per handler, 21 in all.
        assertEquals(ALL.length, errorReports());
    }

    @Test
    public void overlappingRequestsEachReachTheirOwnCaller() throws Exception {
        // Both overlapping requests meet the same 404.
        backend.reply("Fail", 404, "failure page");
        for (int handler = 0; handler < ALL.length; handler++) {
            // The first caller's tags go here and the second caller's to results, so a reply
            // delivered to the wrong caller shows up in the counts.
            List<String> first = new ArrayList<>();
            results.clear();
            finished.set(0);
            ((Send) ALL[handler][0]).to((tag, message) -> first.add(tag), url("Fail"));
            ((Send) ALL[handler][0]).to(callback, url("Fail"));
            // Two finished requests mean both have been delivered.
            await(() -> finished.get() == 2);
            // "[ERROR] 1" means each caller heard exactly one result; had both reached the second
            // caller, it would read "[] 2".
            assertEquals(HANDLERS[handler].getName(), "[ERROR] 1", first + " " + results.size());
        }
    }

    @Test
    public void emptyRepliesGiveElseWhereCheckedBeforeParsingAndErrorWhereParsedFirst() throws Exception {
        // An empty body, JSON null and an empty array, each served to every handler.
        for (String body : new String[] {"", "null", "[]"}) {
            backend.reply("Empty", 200, body);
            for (int handler = 0; handler < ALL.length; handler++) {
                // Column 1 is the expected outcome; null means the callback must stay silent, as
                // for BankListHandler.
                assertEquals(HANDLERS[handler] + " '" + body + "'", ALL[handler][1], outcome(handler, url("Empty")));
            }
        }
    }

    @Test
    public void aReplyMissingAKeyGivesErrorKeepsEveryListAndIsReported() throws Exception {
        // Keeps the list objects as they stand before any reply is parsed.
        List<Object> lists = new ArrayList<>();
        for (Field list : OperatorRegistry.class.getFields()) {
            lists.add(list.get(null));
        }
        for (int handler = 0; handler < ALL.length; handler++) {
            // Column 2 is a body of the handler's shape, "{}" or "[{}]", with no keys.
            backend.reply("Partial", 200, (String) ALL[handler][2]);
            assertEquals(HANDLERS[handler].getName(), ERROR, outcome(handler, url("Partial")));
        }
        for (Field list : OperatorRegistry.class.getFields()) {
            // assertSame checks identity, so any list that a failed parse replaced fails here even
            // if its contents look alike.
            assertSame(list.getName(), lists.remove(0), list.get(null));
        }
        // Exactly one report per handler for the missing key.
        assertEquals(ALL.length, errorReports());
    }
}
