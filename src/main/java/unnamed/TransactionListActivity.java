/*
 * Builds a RecyclerView in code around a TransactionAdapter, then asks TransactionListHandler for
 * the list with no form fields. The result arrives in onResult, which redraws the rows on the TD
 * tag and toasts the message on any other tag.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import java.util.HashMap;

/**
 * The launcher: loads the transaction list from the backend and shows a row a record.
 */
public class TransactionListActivity extends Activity implements ResultCallback {

    TransactionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new TransactionAdapter(this);
        // The adapter is set before the request goes out, so the rows can be redrawn whenever the
        // reply lands.
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        TransactionListHandler.getInstance(this).sendRequest(this, AppConfig.SERVER_URL + "TransactionList", new HashMap());
    }

    @Override
    public void onResult(String tag, String message) {
        if (tag.equals("TD")) {
            adapter.notifyDataSetChanged();
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }
}
