/*
 * Sends a re-transfer request over Volley and reports its JSON reply to a ResultCallback.
 * getInstance supplies one shared instance. sendRequest saves the callback and queues a
 * ParamsStringRequest, and Volley's reply goes through onResponse into handleRetransferResponse,
 * or into onErrorResponse if the request fails. A statuscode of "0" yields ("RETRANS", opr_id),
 * other codes yield their status text, and failures yield ("ERROR", message) with an ErrorReporter
 * entry.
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

public class RetransferHandler implements Response.Listener, Response.ErrorListener
{

    public static final String TAG = "cqz";

    RequestQueue requestQueue;
    Context context;
    private static RetransferHandler instance;
    private static SessionStore storage;
    ResultCallback callback;
    /**
     * Text of the latest send's url and params, attached to error reports.
     */
    private String lastRequest = "blank";

    private RetransferHandler(Context context)
    {
        this.context = context;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Builds the shared instance on the first call only; later contexts are ignored.
     */
    public static RetransferHandler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new RetransferHandler(context);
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

                // Anything other than 404, 500, 503 or 504 gets the default message.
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

        // Each listener restores its own resultCallback into the shared field before delegating.
        ParamsStringRequest stringRequest = new ParamsStringRequest(url, map,
                response -> { callback = resultCallback; onResponse(response); },
                error -> { callback = resultCallback; onErrorResponse(error); });

        if (AppConfig.DEBUG)
            Log.e(TAG, url.toString() + map.toString());

        // A null url or map throws here, as both are stringified.
        lastRequest = url.toString() + map.toString();

        // First timeout 300000 ms, one retry at 600000 ms given the 1.0 multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onResponse(Object response)
    {
        // Cast relies on a String body from the request.
        handleRetransferResponse((String) response);
    }

    public void handleRetransferResponse(String response)
    {
        try
        {
            // The placeholder bodies get ("ELSE", ...) without parsing.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                JSONObject jsonObject = new JSONObject(response);
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                String rc;

                // "0" reads opr_id and tags the result "RETRANS":
                // {"statuscode":"0","status":"s","opr_id":"X1"} gives onResult("RETRANS","X1").
                if (statuscode.equals("0"))
                {
                    rc = jsonObject.getString("opr_id");
                    callback.onResult("RETRANS", rc);
                }
                else
                {
                    // Other codes pass through with their status text.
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
            // The report is sent before the callback here; a missing key such as opr_id also lands
            // in this block.
            ErrorReporter.logException(new Exception(lastRequest + " " + response));
            callback.onResult("ERROR", "Something wrong happening!!");

            if (AppConfig.DEBUG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }
}
