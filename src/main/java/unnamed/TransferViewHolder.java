/*
 * Holds the text views of one transaction row and opens the re-transfer screen when its transfer
 * button is tapped. The constructor looks up every view by id and registers this holder as the
 * button's click listener. onClick reads the row's TransactionRecord from
 * OperatorRegistry.transactionList at the adapter position and passes its agent transaction id and
 * amount to SPReTransferActivity. Any exception during the click is caught, logged and reported,
 * not rethrown.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.hargyanrecharge.spdmr.sptransfer.SPReTransferActivity;

public class TransferViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView agentTransIdText;
    public TextView mrTransIdText;
    public TextView topupTransIdText;
    public TextView transDateTimeText;
    public TextView amountText;
    public TextView statusText;
    public TextView reinitiateText;
    public TextView benefAccNoText;
    public TextView originalTransIdText;
    public TextView transferButton;
    /**
     * Supplies the context for starting the activity; onClick casts it to Activity, so it must be
     * one.
     */
    final TransactionAdapter owner;

    public TransferViewHolder(TransactionAdapter adapter, View view)
    {
        super(view);
        owner = adapter;
        agentTransIdText = view.findViewById(R.id.layoutTransReTransfer_Text_AgentTransId);
        mrTransIdText = view.findViewById(R.id.layoutTransReTransfer_Text_MrTransId);
        topupTransIdText = view.findViewById(R.id.layoutTransReTransfer_Text_TopupTransId);
        transDateTimeText = view.findViewById(R.id.layoutTransReTransfer_Text_TransDateTime);
        amountText = view.findViewById(R.id.layoutTransReTransfer_Text_Amount);
        statusText = view.findViewById(R.id.layoutTransReTransfer_Text_Status);
        reinitiateText = view.findViewById(R.id.layoutTransReTransfer_Text_Reinitiate);
        benefAccNoText = view.findViewById(R.id.layoutTransReTransfer_Text_BenefAccNo);
        originalTransIdText = view.findViewById(R.id.layoutTransReTransfer_Text_OriginalTransId);
        transferButton = view.findViewById(R.id.layoutTransReTransfer_Button_Transfer);
        // The holder registers itself on this button only.
        view.findViewById(R.id.layoutTransReTransfer_Button_Transfer).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        try {

            // Any id other than the transfer button returns at once.
            switch (view.getId()) {
                default:
                    return;
                case R.id.layoutTransReTransfer_Button_Transfer:
                    Intent intent = new Intent(owner.context, SPReTransferActivity.class);
                    // Indexes the registry list by adapter position, so the adapter's rows must
                    // follow that list's order; a position of -1 while a layout is pending throws
                    // and is caught below.
                    intent.putExtra(AppConfig.EXTRA_TRANS_ID, ((TransactionRecord) OperatorRegistry.transactionList.get(getAdapterPosition())).getAgentTransId());
                    intent.putExtra(AppConfig.EXTRA_AMOUNT, ((TransactionRecord) OperatorRegistry.transactionList.get(getAdapterPosition())).getAmount());
                    ((Activity) owner.context).startActivity(intent);
                    ((Activity) owner.context).overridePendingTransition(R.anim.enter, R.anim.exit);
                    return;
            }
        }
        catch(Exception e)
        {
            // The adapter's tag is logged first, ahead of the exception report.
            ErrorReporter.log(TransactionAdapter.TAG);
            ErrorReporter.logException(e);
            e.printStackTrace();
        }
    }
}
