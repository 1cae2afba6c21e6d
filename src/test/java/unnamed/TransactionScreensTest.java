/*
 * Drives the screens through Robolectric. Launching TransactionListActivity loads its rows from
 * the TransactionList reply. A row's transfer button starts SPReTransferActivity with that row's
 * ID and amount as extras, and that screen posts them to ReTransfer and toasts the result. Replies
 * must be set before setup, because the list screen requests its rows as it is built. Results
 * arrive asynchronously, so each check first waits with await.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.hargyanrecharge.spdmr.sptransfer.SPReTransferActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app as a person uses it: the launcher's list, a row's Transfer button and the re-transfer
 * screen, against the stand-in backend serving stubs/replies.
 */
@RunWith(RobolectricTestRunner.class)
public class TransactionScreensTest extends BackendTest {

    /**
     * The list screen's content view holds the RecyclerView as its first child; this cast fails if
     * the layout wraps it in another view.
     */
    static RecyclerView rowsOf(TransactionListActivity list) {
        return (RecyclerView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Scrolls the list to a row, as a person would, and returns it once it is laid out. */
    static TransferViewHolder rowAt(RecyclerView rows, int position) throws InterruptedException {
        // A RecyclerView binds holders only for rows in view, so the row is scrolled to first.
        // findViewHolderForAdapterPosition gives null until layout has placed the row, hence the
        // wait.
        rows.scrollToPosition(position);
        await(() -> rows.findViewHolderForAdapterPosition(position) != null);
        return (TransferViewHolder) rows.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void launcherShowsRowsAndTransferResendsARow() throws Exception {
        // Both replies are set before launch, since the list request goes out during setup.
        backend.replyFromFile("TransactionList");
        backend.replyFromFile("ReTransfer");
        TransactionListActivity list = Robolectric.buildActivity(TransactionListActivity.class).setup().get();
        RecyclerView rows = rowsOf(list);
        await(() -> rows.getAdapter().getItemCount() > 0);
        // The reply file must yield exactly three rows, with agent IDs T1001 to T1003 in order.
        assertEquals(3, rows.getAdapter().getItemCount());
        for (int i = 0; i < 3; i++) {
            TransferViewHolder row = rowAt(rows, i);
            // Prints each bound row so the rendered texts can be read in the test output.
            System.out.println("row " + i + ": " + row.agentTransIdText.getText() + " | " + row.mrTransIdText.getText()
                    + " | " + row.topupTransIdText.getText() + " | " + row.transDateTimeText.getText()
                    + " | " + row.amountText.getText() + " | " + row.statusText.getText()
                    + " | " + row.reinitiateText.getText() + " | " + row.benefAccNoText.getText()
                    + " | " + row.originalTransIdText.getText() + " | [" + row.transferButton.getText() + "]");
            assertEquals("T100" + (i + 1), row.agentTransIdText.getText().toString());
        }

        TransferViewHolder second = rowAt(rows, 1);
        // Clicking the second row's button starts the re-transfer screen with that row's ID T1002
        // and amount 250 under the AppConfig extra keys.
        second.transferButton.performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(SPReTransferActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("T1002", intent.getStringExtra(AppConfig.EXTRA_TRANS_ID));
        assertEquals("250", intent.getStringExtra(AppConfig.EXTRA_AMOUNT));

        // Building the screen from the captured intent hands it those extras, which the transfer
        // click then sends in the form as AgentTransId and Amount.
        SPReTransferActivity screen = Robolectric.buildActivity(SPReTransferActivity.class, intent).setup().get();
        screen.findViewById(R.id.reTransfer_Button_Transfer).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // OPR778899 appears nowhere in the form, so the toast text comes from the ReTransfer
        // reply.
        assertEquals("OPR778899", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.lastForm("ReTransfer").contains("AgentTransId=T1002"));
        assertTrue(backend.lastForm("ReTransfer").contains("Amount=250"));
    }

    @Test
    public void launcherShowsAFailedLoadAndNoRows() throws Exception {
        // A 503 with a plain-text body makes the list screen toast AppConfig's service-unavailable
        // message and add no row views.
        backend.reply("TransactionList", 503, "Service down");
        TransactionListActivity list = Robolectric.buildActivity(TransactionListActivity.class).setup().get();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(AppConfig.SERVICE_UNAVAILABLE_MESSAGE, ShadowToast.getTextOfLatestToast());
        assertEquals(0, rowsOf(list).getChildCount());
    }
}
