/*
 * Posts a parameter map through the shared Volley queue and turns a JSON object reply into
 * callback.onResult(statuscode, message). For SUCCESS and FAILED the server's status text is
 * forwarded; any other statuscode arrives with "Server not Responding!", and network failures or
 * unparsable replies arrive as ERROR. The one instance shares its callback field among callers, so
 * the lambdas built in fetch restore the right callback before onResponse or onErrorResponse runs,
 * and requestInfo describes only the latest fetch.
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

/**
 * Singleton Volley listener that maps one reply or failure to callback.onResult. Each reply
 * reaches the callback of the fetch that sent it.
 */
public class StatusQuery implements Response.Listener,
        Response.ErrorListener {

    Context context;
    /**
     * Shared by all fetches; set again by each delivery lambda to the callback of the request it
     * belongs to.
     */
    ResultCallback callback;
    public static final String TAG = "cph";
    RequestQueue requestQueue;
    private static SessionStore sessionManager;
    private static StatusQuery instance;
    /**
     * Url and params of the newest fetch, put in front of ErrorReporter messages; "blank" before
     * any fetch.
     */
    private String requestInfo = "blank";

    private StatusQuery(Context context) {
        this.context = context;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the instance and its SessionStore on the first call; afterwards the context argument
     * is ignored.
     */
    public static StatusQuery getInstance(Context context) {
        if (instance == null) {
            instance = new StatusQuery(context);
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
                // Reached only for replies with a body. A 404 gives MSG_NOT_FOUND, while a code
                // such as 502 gives MSG_DEFAULT.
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
            // If mapping throws, the caller still gets ERROR with the default message.
            callback.onResult("ERROR", AppContants.MSG_DEFAULT);
        }
        // Runs after the try, so each failure is reported with requestInfo.
        ErrorReporter.report(new Exception(requestInfo + " "
                + error.toString()));
    }

    /**
     * url and parmas must be non-null, because requestInfo joins their toString(). Each lambda
     * keeps this call's callback, as a later fetch may overwrite the field before the reply.
     */
    public void fetch(ResultCallback callback, String url, Map parmas) {
        this.callback = callback;
        ParamsStringRequest jsonRequest = new ParamsStringRequest(url, parmas,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });
        if (AppContants.isDebug)
            Log.e(TAG, url.toString() + parmas.toString());
        requestInfo = url.toString() + parmas.toString();
        // 300000 ms timeout with one retry at multiplier 1.0; DefaultRetryPolicy lengthens the
        // retry's timeout to 600000 ms.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                300 * 1000, 1, 1.0f));
        requestQueue.add(jsonRequest);
    }

    @Override
    public void onResponse(Object respStr) {
        // Throws ClassCastException for a non-String result, before the parser's catch applies.
        parseStatusResponse((String) respStr);
    }

    public void parseStatusResponse(String response) {
        try {
            String statuscode;
            // "null", "" and "[]" give the key ELSE without parsing; a null string throws at
            // equals and gives ERROR.
            if(!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                // Only a JSON object parses; arrays or malformed text throw and give ERROR.
                JSONObject jsonObj = new JSONObject(response);
                statuscode = jsonObj.getString("statuscode");
                // Both keys are required, since status is read before the code is tested; a reply
                // lacking status gives ERROR.
                String status = jsonObj.getString("status");

                // SUCCESS and FAILED forward status as is; the key distinguishes them.
                if (statuscode.equals("SUCCESS")) {
                    callback.onResult(statuscode, status);
                } else if (statuscode.equals("FAILED")) {
                    callback.onResult(statuscode, status);
                } else {
                    // Any other code becomes the key; "UNKNOWN" gives ("UNKNOWN", "Server not
                    // Responding!").
                    callback.onResult(statuscode, "Server not Responding!");
                }
            } else {
                statuscode = "ELSE";
                callback.onResult(statuscode, "Server not Responding!");
            }
        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");
            // The report carries the raw reply and requestInfo.
            ErrorReporter.report(new Exception(requestInfo + " " + response));
            if (AppContants.isDebug)
                Log.e(TAG, e.toString());
        }
        // Logs the reply in debug builds whatever the outcome.
        if (AppContants.isDebug) {
            Log.e(TAG, "Response  :: " + response);
        }
    }
}
