/*
 * Fetches transaction details over Volley, builds TransactionRecord objects from the
 * "transdetails" array and publishes them in OperatorRegistry.transactionList, which
 * TransferViewHolder indexes by row. getInstance gives one shared instance. sendRequest keeps the
 * ResultCallback and queues a ParamsStringRequest, whose reply runs through onResponse to
 * handleTransactionListResponse, or through onErrorResponse. A reply that parses ends in ("TD",
 * status), and failures send ("ERROR", message) and are reported to ErrorReporter with the latest
 * request text.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionListHandler implements Response.Listener, Response.ErrorListener
{

    public static final String TAG = "cqy";

    RequestQueue requestQueue;
    Context context;
    private static TransactionListHandler instance;
    private static SessionStore storage;
    ResultCallback callback;
    /**
     * Url and params of the latest send; only error reports read it.
     */
    private String lastRequest = "blank";

    /**
     * Reset to an empty list at the start of each response.
     */
    List transactionList;

    private TransactionListHandler(Context context)
    {
        this.context = context;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance and keeps its context.
     */
    public static TransactionListHandler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new TransactionListHandler(context);
            storage = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        try
        {
            // With no network response, such as no connection or a timeout, the callback gets the
            // default message. The failure is reported below in every case.
            if (error.networkResponse != null && error.networkResponse.data != null)
            {
                int statuscode = 0;

                if (error.networkResponse != null)
                    statuscode = error.networkResponse.statusCode;

                // 404, 500, 503 and 504 each have a message; other codes get the default.
                if (statuscode == 404)
                    callback.onResult("ERROR", AppConfig.NOT_FOUND_MESSAGE);

                else if (statuscode == 500)
                    callback.onResult("ERROR", AppConfig.SERVER_ERROR_MESSAGE);

                else if (statuscode == 503)
                    callback.onResult("ERROR", AppConfig.SERVICE_UNAVAILABLE_MESSAGE);

                else if (statuscode == 504)
                    callback.onResult("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);

                else
                    callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);

                if (AppConfig.DEBUG)
                    Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            }
            else
                callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            callback.onResult("ERROR", AppConfig.DEFAULT_ERROR_MESSAGE);
        }

        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void sendRequest(ResultCallback resultCallback, String url, Map map)
    {
        // Each reply goes to the callback that its own request was sent with, though sends overlap.
        this.callback = resultCallback;

        // Listeners copy their own resultCallback into the shared field before the handler runs.
        ParamsStringRequest stringRequest = new ParamsStringRequest(url, map,
                response -> { callback = resultCallback; onResponse(response); },
                error -> { callback = resultCallback; onErrorResponse(error); });

        if (AppConfig.DEBUG)
            Log.e(TAG, url.toString() + map.toString());

        // Both url and map must be non-null, as each is stringified here.
        lastRequest = url.toString() + map.toString();

        // One retry allowed: 300000 ms for the first attempt, 600000 ms for the retry under the
        // 1.0 multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onResponse(Object response)
    {
        // Expects the request to hand back a String body.
        handleTransactionListResponse((String) response);
    }

    public void handleTransactionListResponse(String response)
    {
        try
        {
            transactionList = new ArrayList();

            // The reply must be a JSON object; anything else throws here and is handled in the
            // catch block.
            JSONObject jsonObject = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                // Both keys must be present, but the "transdetails" array is then required and
                // parsed whatever value statuscode holds.
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                JSONArray jsonArray = jsonObject.getJSONArray("transdetails");

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject temp = jsonArray.getJSONObject(i);

                    TransactionRecord record = new TransactionRecord();

                    // Ten keys are required per element; a missing one throws, the response is
                    // reported as an error and the registry stays unchanged.
                    record.setAgentTransId(temp.getString("AgentTransId"));
                    record.setMrTransId(temp.getString("MrTransId"));
                    record.setTopupTransId(temp.getString("TopupTransId"));
                    record.setTransDateTime(temp.getString("TransDateTime"));
                    record.setAmount(temp.getString("Amount"));
                    record.setStatus(temp.getString("Status"));
                    record.setReinitiate(temp.getString("Reinitiate"));
                    record.setBenefAccNo(temp.getString("BenefAccNo"));
                    record.setOriginalTransId(temp.getString("OriginalTransId"));
                    record.setRemark(temp.getString("Remark"));

                    transactionList.add(record);
                }

                // Published after the whole array has parsed, never partially.
                OperatorRegistry.transactionList = transactionList;

                // The first argument is always "TD": a reply with three elements and status "ok"
                // gives a three-record list and onResult("TD","ok").
                callback.onResult("TD", status);
            }
        }
        catch (Exception e)
        {
            // The report is sent before the callback in this handler.
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            callback.onResult("ERROR", "Something wrong happening!!");

            if (AppConfig.DEBUG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }
}
