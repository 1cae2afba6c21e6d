/*
 * Sends a status request and maps the statuscode and status pair in the reply to a ResultCallback
 * result. getInstance builds the single instance and the static SessionStore once. sendRequest
 * stores the callback and the request text, and each request's lambdas reassign their own callback
 * before onResponse or onErrorResponse runs. SUCCESS becomes the tag CRDR, FAILED passes through
 * with the server's text, and any other code passes through with a fixed message. HTTP failures
 * and bad bodies become ERROR and go to ErrorReporter along with lastRequest. handleResponse never
 * reads or writes the session store.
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

public class StatusResponseHandler implements Response.Listener,Response.ErrorListener {
    RequestQueue requestQueue;
    Context context;
    ResultCallback callback;

    private static StatusResponseHandler instance;
    private static SessionStore sessionStore;
    /**
     * Holds the url and params text of the latest send, and is prefixed to every error report.
     */
    private String lastRequest = "blank";

    private StatusResponseHandler(Context context) {
        this.context = context;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call creates the instance; later contexts are ignored.
     */
    public static StatusResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new StatusResponseHandler(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    public static final String TAG = "cos";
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

                    // Only 404, 500, 503 and 504 get their own message; any other code with a body
                    // reports MSG_UNKNOWN_ERROR.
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

        }catch (Exception e){
            e.printStackTrace();
            callback.onResult("ERROR", AppConstants.MSG_UNKNOWN_ERROR);

        }


        ErrorReporter.report(new Exception(lastRequest + " " + error.toString()));
    }

    /**
     * Each reply goes to the callback that its own request was sent with, though requests
     * overlap.
     */
    public void sendRequest(ResultCallback callback, String url, Map paramss) {

        this.callback = callback;
        // This is recorded before the request is built, so a null url or params map throws here,
        // after callback has already been replaced, and nothing is queued.
        lastRequest = url.toString() + paramss.toString();

        ParamsStringRequest postReq = new ParamsStringRequest(
                url, paramss,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });

        if (AppConstants.DEBUG) Log.e(TAG, url.toString()+paramss.toString());
        // One retry is allowed: the first attempt times out after 300000 ms and the retry after
        // 600000 ms, because the 1.0 multiplier doubles the timeout.
        postReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        requestQueue.add(postReq);

    }

    @Override
    public void onResponse(Object response) {
        // The cast expects a String body; any other type throws outside handleResponse's try.
        handleResponse((String) response);
    }

    public void handleResponse(String response) {

        try {

            // The literal bodies null, empty and [] report ELSE with a fixed message.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);


                // Both keys are required; if either is missing, getString throws and the reply is
                // reported as ERROR.
                String ResponseCode = jsonObject.getString("statuscode");
                String ResponseMessage = jsonObject.getString("status");


                // Codes compare case-sensitively. SUCCESS gives ("CRDR", status) and FAILED gives
                // ("FAILED", status). Any other code, such as "success" or "PENDING", gives that
                // code with "Server not Responding!", and the server's status text is dropped.
                if (ResponseCode.equals("SUCCESS")) {

                    callback.onResult("CRDR", ResponseMessage);
                }
                else if (ResponseCode.equals("FAILED")){

                    callback.onResult(ResponseCode, ResponseMessage);
                }else {

                    callback.onResult(ResponseCode, "Server not Responding!");
                }

            } else {


                callback.onResult("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");

            // A null body also reaches this catch, because the equals check throws, and it is
            // reported as the text null.
            ErrorReporter.report(new Exception(lastRequest + " "+ response));
            if (AppConstants.DEBUG) Log.e(TAG, e.toString());

        }
        if (AppConstants.DEBUG) Log.e(TAG, "Response  :: " + response);
    }
}
