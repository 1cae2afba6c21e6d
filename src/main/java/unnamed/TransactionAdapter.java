/*
 * Binds each TransactionRecord in OperatorRegistry.transactionList to a row inflated from
 * layout_trans_re_transfer. It reads the static list afresh on every call rather than a copy, so
 * after a reply replaces the list, the owning screen must call notifyDataSetChanged, as
 * TransactionListActivity does.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Rows of OperatorRegistry.transactionList, in its order, each with a Transfer button.
 */
public class TransactionAdapter extends RecyclerView.Adapter<TransferViewHolder> {

    public static final String TAG = "TransactionAdapter";

    // The Activity that shows the list; the Transfer button opens the re-transfer screen from it.
    Context context;

    public TransactionAdapter(Context context) {
        this.context = context;
    }

    @Override
    public TransferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; parent is still passed
        // so the row's layout params apply.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_trans_re_transfer, parent, false);
        return new TransferViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(TransferViewHolder holder, int position) {
        // The cast requires the list to hold only TransactionRecord objects; remark is the one
        // field not shown.
        TransactionRecord record = (TransactionRecord) OperatorRegistry.transactionList.get(position);
        holder.agentTransIdText.setText(record.getAgentTransId());
        holder.mrTransIdText.setText(record.getMrTransId());
        holder.topupTransIdText.setText(record.getTopupTransId());
        holder.transDateTimeText.setText(record.getTransDateTime());
        holder.amountText.setText(record.getAmount());
        holder.statusText.setText(record.getStatus());
        holder.reinitiateText.setText(record.getReinitiate());
        holder.benefAccNoText.setText(record.getBenefAccNo());
        holder.originalTransIdText.setText(record.getOriginalTransId());
    }

    @Override
    public int getItemCount() {
        return OperatorRegistry.transactionList.size();
    }
}
