/*
 * Sends a request through the shared Volley queue and reduces the JSON reply to one operation id,
 * which it hands to a ResultCallback. getInstance builds the single instance and the static
 * SessionStore on first use. sendRequest records the callback and the request text, and each
 * request's lambdas restore their own callback before onResponse or onErrorResponse runs. A parsed
 * reply is reported with the tag OPCODE. HTTP failures and unparsable bodies are reported with the
 * tag ERROR and are also sent to ErrorReporter, prefixed with lastRequest.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

public class OpCodeResponseHandler implements Response.Listener,Response.ErrorListener {
    RequestQueue requestQueue;
    Context context;
    ResultCallback callback;



    private static OpCodeResponseHandler instance;
    private static SessionStore sessionStore;
    /**
     * Holds the url followed by the params text of the most recent send, and is prefixed to every
     * error report; it reads "blank" until sendRequest first runs.
     */
    private String lastRequest = "blank";

    private OpCodeResponseHandler(Context context) {
        this.context = context;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the SessionStore, so the context passed on later
     * calls is ignored.
     */
    public static OpCodeResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new OpCodeResponseHandler(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    public static final String TAG = "cou";
    /**
     * Without a network response, such as no connection or a timeout, the callback gets the
     * default message. The report below is sent in every case.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            NetworkResponse response = error.networkResponse;
            if (response != null && response.data != null) {
                int statusCode = 0;
                if (response != null) {
                    statusCode = response.statusCode;
                }

                // Only these four status codes get their own message; for example, a 401 or a 502
                // falls through to MSG_UNKNOWN_ERROR.
                if (statusCode == 404) {
                    callback.onResult("ERROR", AppConstants.MSG_NOT_FOUND);
                } else if (statusCode == 500) {
                    callback.onResult("ERROR", AppConstants.MSG_SERVER_ERROR);
                } else if (statusCode == 503) {
                    callback.onResult("ERROR", AppConstants.MSG_SERVICE_UNAVAILABLE);
                } else if (statusCode == 504) {
                    callback.onResult("ERROR", AppConstants.MSG_GATEWAY_TIMEOUT);
                } else {
                    callback.onResult("ERROR", AppConstants.MSG_UNKNOWN_ERROR);
                }
                if (AppConstants.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.MSG_UNKNOWN_ERROR);
            }

        } catch (Exception e) {
            // If callback.onResult itself throws above, this catch calls the callback a second
            // time with the unknown-error message.
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.MSG_UNKNOWN_ERROR);

        }


        ErrorReporter.report(new Exception(lastRequest + " "+  error.toString()));
    }

    /**
     * Each reply goes to the callback that its own request was sent with, though requests
     * overlap.
     */
    public void sendRequest(ResultCallback callback, String url, Map paramss) {

        this.callback = callback;

        ParamsStringRequest postReq = new ParamsStringRequest(
                url, paramss,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });

        if (AppConstants.DEBUG) Log.e(TAG, url.toString()+paramss.toString());
        lastRequest = url.toString()+paramss.toString();

        // Volley waits 300000 ms (five minutes) on the first attempt and retries once; the backoff
        // multiplier of 1.0 adds the current timeout to itself, so the retry may wait 600000 ms.
        postReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        requestQueue.add(postReq);

    }

    @Override
    public void onResponse(Object response) {
        // The cast expects the request to deliver its body as a String; any other type throws
        // ClassCastException here, outside handleResponse's try.
        handleResponse((String) response);
    }

    public void handleResponse(String response) {



        try {

            // The literal bodies null, empty and [] skip parsing and yield the id text "null",
            // which the callback cannot tell apart from an opid whose value is that same text.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);


                // getString throws JSONException if any of these four keys is missing, which sends
                // the reply down the ERROR path even though only opid is passed on.
                String code = jsonObject.getString("code");
                String provider = jsonObject.getString("provider");
                String state =  jsonObject.getString("state");
                String opId = jsonObject.getString("opid");
                callback.onResult("OPCODE", opId);

            } else {
                callback.onResult("OPCODE", "null");
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");

            // The raw body goes into the report so that the reply that failed to parse can be
            // inspected next to the request that produced it.
            ErrorReporter.report(new Exception(lastRequest + " "+ response));
            if (AppConstants.DEBUG) Log.e(TAG, e.toString());


        }
        if (AppConstants.DEBUG) Log.e(TAG, "Response  :: " + response);
    }
}
