/*
 * Sends a re-initiate request over Volley and reports the JSON reply to a ResultCallback.
 * getInstance provides one shared instance. sendRequest keeps the callback and queues a
 * ParamsStringRequest, whose reply is routed through onResponse to handleReinitiateResponse, or to
 * onErrorResponse on failure. Statuscode "23" returns the OTCReferenceCode, any other code returns
 * its status text, and failures come back as ("ERROR", message) and are reported to ErrorReporter.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Map;

import org.json.JSONObject;

public class ReinitiateHandler implements Response.Listener, Response.ErrorListener
{

    public static final String TAG = "cra";

    RequestQueue requestQueue;
    Context context;
    private static ReinitiateHandler instance;
    private static SessionStore storage;
    ResultCallback callback;
    /**
     * Latest request's url and params, read only when an error is reported.
     */
    private String lastRequest = "blank";

    private ReinitiateHandler(Context context)
    {
        this.context = context;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the shared instance once; a later call's context is not stored.
     */
    public static ReinitiateHandler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new ReinitiateHandler(context);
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

                // Besides 404, 500, 503 and 504, every status code maps to the default message.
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

        // Listeners rewrite the shared callback field with their own resultCallback just before
        // the handlers run.
        ParamsStringRequest stringRequest = new ParamsStringRequest(url, map,
                response -> { callback = resultCallback; onResponse(response); },
                error -> { callback = resultCallback; onErrorResponse(error); });

        if (AppConfig.DEBUG)
            Log.e(TAG, url.toString() + map.toString());

        // Requires non-null url and map, since both are stringified here.
        lastRequest = url.toString() + map.toString();

        // One retry; timeouts of 300000 ms, then 600000 ms after Volley applies the 1.0
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onResponse(Object response)
    {
        // Expects a String body from the request.
        handleReinitiateResponse((String) response);
    }

    public void handleReinitiateResponse(String response)
    {
        try
        {
            // Placeholder bodies "null", "" and "[]" skip parsing and get ("ELSE", ...).
            if (!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                String rc;

                // Only "23" reads OTCReferenceCode; "0" or any other code passes status through
                // unchanged. {"statuscode":"23","status":"s","OTCReferenceCode":"R9"} gives
                // onResult("23","R9").
                if (statuscode.equals("23"))
                {
                    rc = jsonObject.getString("OTCReferenceCode");
                    callback.onResult(statuscode, rc);
                }
                else
                {
                    callback.onResult(statuscode, status);
                }
            }
            else
            {
                callback.onResult("ELSE", "Server not Responding!");
            }
        }
        catch (Exception e)
        {
            // A missing key, including OTCReferenceCode under "23", ends here.
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(lastRequest + " " + response));

            if (AppConfig.DEBUG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }
}
