/*
 * Sends a request and turns the reply's ResponseCode and ResponseMessage into the tag VBR0 or
 * VBR1, saving any SessionID the server returns. getInstance must run first, because it creates
 * the static SessionStore that handleResponse writes to. sendRequest records the request text used
 * in error reports and queues the request on the shared Volley queue. The request's lambdas then
 * drive either onResponse, which hands the body to handleResponse, or onErrorResponse. Empty
 * bodies report ELSE; HTTP failures and unparsable bodies report ERROR and go to ErrorReporter.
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
 * One shared instance sends form requests and turns every reply into a
 * ResultCallback.onResult(tag, message) call. Each reply or error goes to the callback
 * that its own request was sent with.
 */
public class VbrResponseHandler implements Response.Listener,Response.ErrorListener {
    RequestQueue requestQueue;
    Context context;
    ResultCallback callback;
    private static VbrResponseHandler instance;
    private static SessionStore sessionStore;
    /**
     * Starts as "blank" and becomes the url plus params text on each send; error reports prefix it
     * to the error or to the raw body.
     */
    private String lastRequest = "blank";

    private VbrResponseHandler(Context context) {
        this.context = context;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the SessionStore, so the context passed on later
     * calls is ignored.
     */
    public static VbrResponseHandler getInstance(Context context) {
        if (instance == null) {
            instance = new VbrResponseHandler(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    public static final String TAG = "con";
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

                // Only these four codes get their own message; for example, a 401 reports
                // MSG_UNKNOWN_ERROR.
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

        ErrorReporter.report(new Exception(lastRequest + " "+  error.toString()));
    }

    /**
     * lastRequest is overwritten on each call; each reply still reaches the callback that its
     * own request was sent with. A null url or paramss throws NullPointerException after
     * callback is already replaced.
     */
    public void sendRequest(ResultCallback callback, String url, Map paramss) {

        this.callback = callback;

        ParamsStringRequest postReq = new ParamsStringRequest(
                url, paramss,
                response -> { this.callback = callback; onResponse(response); },
                error -> { this.callback = callback; onErrorResponse(error); });

        if (AppConstants.DEBUG) Log.e(TAG, url.toString()+paramss.toString());
        lastRequest = url.toString()+paramss.toString();

        // The first attempt may wait 300000 ms, and the single retry may wait 600000 ms because
        // the 1.0 multiplier doubles the timeout.
        postReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        requestQueue.add(postReq);

    }

    @Override
    public void onResponse(Object response) {
        // A non-String response would throw ClassCastException here, outside handleResponse's try.
        handleResponse((String) response);
    }

    public void handleResponse(String response) {



        try {

            // The literal bodies null, empty and [] report ELSE with a fixed message and do not
            // touch the session.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {
                JSONObject jsonObject = new JSONObject(response);


                // SessionID is optional and defaults to empty. A value that is empty or the text
                // null is not saved, so the stored ID is kept.
                String SessionID = "";
                if (jsonObject.has("SessionID")) {
                    SessionID = jsonObject.getString("SessionID");
                }
                // Both of these keys are required. A missing one throws before any session save,
                // so a reply that lacks them never updates the stored ID.
                String ResponseCode = jsonObject.getString("ResponseCode");
                String ResponseMessage = jsonObject.getString("ResponseMessage");


                // Success needs getString to return exactly "0", which is true for the string "0"
                // or the number 0; "00" goes to VBR1. For example,
                // {"ResponseCode":"0","ResponseMessage":"ok","SessionID":"s1"} saves s1 and
                // reports ("VBR0","ok").
                if (ResponseCode.equals("0")) {

                    if ((SessionID.length() != 0 && !SessionID.equals("null"))) {
                        sessionStore.saveSessionId(SessionID);
                    }

                    callback.onResult("VBR0", ResponseMessage);
                }
                else {
                    // A failing code still saves a returned SessionID before reporting VBR1. For
                    // example, {"ResponseCode":"5","ResponseMessage":"denied"} saves nothing and
                    // reports ("VBR1","denied").
                    if ((SessionID.length() != 0 && !SessionID.equals("null"))) {
                        sessionStore.saveSessionId(SessionID);
                    }

                    callback.onResult("VBR1", ResponseMessage);

                }

            } else {


                callback.onResult("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");

            // A null body also lands in this catch, because the equals check throws, and it is
            // reported as the text null.
            ErrorReporter.report(new Exception(lastRequest + " "+ response));
            if (AppConstants.DEBUG) Log.e(TAG, e.toString());



        }
        if (AppConstants.DEBUG) Log.e(TAG, "Response  :: " + response);
    }
}
