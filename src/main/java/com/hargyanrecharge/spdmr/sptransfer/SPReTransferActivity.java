/*
 * Shows the AgentTransId and Amount extras it was started with. On each tap of the Transfer button
 * it posts those same two values as form fields to the ReTransfer endpoint through
 * RetransferHandler, passing itself as the callback, whose onResult toasts the reply.
 */
package com.hargyanrecharge.spdmr.sptransfer;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.R;
import unnamed.ResultCallback;
import unnamed.RetransferHandler;

/**
 * The re-transfer screen: shows the trans id and amount it was opened with, and sends them again.
 */
public class SPReTransferActivity extends Activity implements ResultCallback, View.OnClickListener {

    String transId;
    String amount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sp_re_transfer);
        // Read once here; onClick posts these stored values, not the text of the views.
        transId = getIntent().getStringExtra(AppConfig.EXTRA_TRANS_ID);
        amount = getIntent().getStringExtra(AppConfig.EXTRA_AMOUNT);
        ((TextView) findViewById(R.id.reTransfer_Text_AgentTransId)).setText(transId);
        ((TextView) findViewById(R.id.reTransfer_Text_Amount)).setText(amount);
        findViewById(R.id.reTransfer_Button_Transfer).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The keys match the extra names in AppConfig, so a value goes out under the name it came
        // in with.
        Map params = new HashMap();
        params.put("AgentTransId", transId);
        params.put("Amount", amount);
        RetransferHandler.getInstance(this).sendRequest(this, AppConfig.SERVER_URL + "ReTransfer", params);
    }

    // The message is the opr_id on RETRANS, else the server's status or the failure message.
    @Override
    public void onResult(String tag, String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
