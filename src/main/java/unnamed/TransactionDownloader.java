/*
 * Posts a parameter map through the shared Volley queue and converts a JSON array reply into
 * TransactionItem objects with twelve string fields, stored in OperatorRegistry.transactionItems
 * before the caller is told with the key DOWN. fetch creates a ParamsStringRequest whose lambdas
 * put the caller's callback back into the shared field and then run onResponse or onErrorResponse;
 * onResponse hands the text to parseResponse. One instance serves all callers, so callback is
 * restored on each delivery, and requestInfo records only the latest fetch's url and params for
 * error reports.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton Volley listener that turns one reply or failure into a single callback.onResult(key,
 * message) call. Each reply reaches the callback of the fetch that sent it.
 */
public class TransactionDownloader implements Response.Listener,
        Response.ErrorListener {

    Context context;
    /**
     * Shared among fetches; each delivery lambda writes in its own caller's callback before the
     * handlers read it.
     */
    ResultCallback callback;
    public static final String TAG = "cpe";
    RequestQueue requestQueue;
    private static SessionStore sessionManager;
    private static TransactionDownloader instance;
    /**
     * Url and params of the latest fetch, used as the prefix of every ErrorReporter message;
     * "blank" until the first fetch.
     */
    private String requestInfo = "blank";

    /**
     * Replaced by a new list on every parse; after a no-record reply it is empty while
     * OperatorRegistry keeps the earlier list.
     */
    List items;

    private TransactionDownloader(Context context) {
        this.context = context;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * The first call builds the instance and a SessionStore; later calls return it and disregard
     * their context.
     */
    public static TransactionDownloader getInstance(Context context) {
        if (instance == null) {
            instance = new TransactionDownloader(context);
            sessionManager = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            // With no network response, such as no connection or a timeout, the callback gets the
            // default message. The failure is reported below in every case.
            if (response != null && response.data != null) {
                int errorResponseCode = (response != null) ? response.statusCode
                        : 0;
                // Only replies that carried a body arrive here. A 500 gives MSG_SERVER_ERROR; an
                // unlisted code such as 401 gives MSG_DEFAULT.
                if (errorResponseCode == 404) {
                    callback.onResult("ERROR",
                            AppContants.MSG_NOT_FOUND);
                } else if (errorResponseCode == 500) {
                    callback.onResult("ERROR",
                            AppContants.MSG_SERVER_ERROR);
                } else if (errorResponseCode == 503) {
                    callback.onResult("ERROR",
                            AppContants.MSG_UNAVAILABLE);
                } else if (errorResponseCode == 504) {
                    callback.onResult("ERROR",
                            AppContants.MSG_TIMEOUT);
                } else
                    callback.onResult("ERROR",
                            AppContants.MSG_DEFAULT);
                if (AppContants.isDebug)
                    Log.e(TAG, "onErrorResponse  :: "
                            + error.getMessage());
            } else {
                callback.onResult("ERROR", AppContants.MSG_DEFAULT);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Even if the mapping throws, the caller gets ERROR with the default message.
            callback.onResult("ERROR", AppContants.MSG_DEFAULT);
        }
        // After the try, so every failure is reported with requestInfo.
        ErrorReporter.report(new Exception(requestInfo + " "
                + error.toString()));
    }

    /**
     * url and parmas must be non-null, because requestInfo is built from their toString(). The
     * lambdas capture this call's callback since another fetch may replace the shared field before
     * this reply.
     */
    public void fetch(ResultCallback callback, String url, Map parmas) {
        this.callback = callback;
        ParamsStringRequest jsonRequest = new ParamsStringRequest(url, parmas,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });
        if (AppContants.isDebug)
            Log.e(TAG, url.toString() + parmas.toString());
        requestInfo = url.toString() + parmas.toString();
        // 300 * 1000 = 300000 ms timeout, one retry, multiplier 1.0; DefaultRetryPolicy gives the
        // retry 300000 + 300000 × 1.0 = 600000 ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                300 * 1000, 1, 1.0f));
        requestQueue.add(jsonRequest);
    }

    @Override
    public void onResponse(Object respStr) {
        // A non-String result throws ClassCastException here, outside parseResponse's catch.
        parseResponse((String) respStr);
    }

    public void parseResponse(String response) {
        try {
            JSONArray array;
            items = new ArrayList();
            // "null", "" and "[]" mean no transactions and give ELSE; a null string throws at
            // equals and gives ERROR.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Other text must parse as a JSON array of objects, or JSONException leads to
                // ERROR.
                array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject c = array.getJSONObject(i);

                    TransactionItem item = new TransactionItem();
                    // Each of the twelve keys must be present, as getString throws on a missing
                    // one; one incomplete entry turns the whole reply into ERROR and keeps the
                    // registry as it was.
                    item.setUsername(c.getString("username"));
                    item.setUname(c.getString("uname"));
                    item.setAmountCharged(c.getString("amountcharged"));
                    item.setMn(c.getString("mn"));
                    item.setAmt(c.getString("amt"));
                    item.setStatus(c.getString("status"));
                    item.setProviderName(c.getString("providername"));
                    item.setProviderType(c.getString("providertype"));
                    item.setOpTranId(c.getString("optranid"));
                    item.setTimestamp(c.getString("timestamp"));
                    item.setReqId(c.getString("reqid"));
                    item.setTranId(c.getString("tranid"));
                    items.add(item);
                }
                // Assigned after every entry parsed and before the callback, so the DOWN handler
                // reads the complete list.
                OperatorRegistry.transactionItems = items;
                callback.onResult("DOWN", "Load");
            } else {
                callback.onResult("ELSE", "No Record Found User!");
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            if (AppContants.isDebug)
                Log.e(TAG, e.toString());
            // Reports the raw reply together with requestInfo.
            ErrorReporter.report(new Exception(requestInfo + " " + response));
        }
        // Logged after success or failure, in debug builds only.
        if (AppContants.isDebug) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
