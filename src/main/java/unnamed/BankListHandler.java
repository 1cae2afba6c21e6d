/*
 * Fetches a bank list over Volley and publishes it as BankRecord objects in
 * OperatorRegistry.bankList. getInstance makes one shared instance. sendRequest stores the
 * caller's ResultCallback and queues a ParamsStringRequest. Volley's reply reaches
 * handleBankListResponse through onResponse, or onErrorResponse on failure. Failures go to the
 * callback as ("ERROR", message) and are also sent to ErrorReporter with the latest request's url
 * and params, while a successful parse calls no callback at all.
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

public class BankListHandler implements Response.Listener, Response.ErrorListener
{

    public static final String TAG = "cqw";

    RequestQueue requestQueue;
    Context context;
    private static BankListHandler instance;
    private static SessionStore storage;
    ResultCallback callback;
    /**
     * Url plus params of the latest sendRequest call on this instance; only error reports read it,
     * and it reads "blank" until the first send.
     */
    private String lastRequest = "blank";

    /**
     * Replaced by a fresh list on every response, so entries from two responses never mix.
     */
    List bankList;

    private BankListHandler(Context context)
    {
        this.context = context;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Creates the shared instance on the first call only; later calls get that same instance and
     * the context they pass is not used.
     */
    public static BankListHandler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BankListHandler(context);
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

                // Only 404, 500, 503 and 504 get their own messages; any other code, for example
                // 401, falls through to the default message.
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

        // Lambdas are given as listeners instead of this, so each one writes its own
        // resultCallback back into the shared field just before the handler reads it.
        ParamsStringRequest stringRequest = new ParamsStringRequest(url, map,
                response -> { callback = resultCallback; onResponse(response); },
                error -> { callback = resultCallback; onErrorResponse(error); });

        if (AppConfig.DEBUG)
            Log.e(TAG, url.toString() + map.toString());

        // toString is called on url and map with no null check, so both must be non-null or this
        // throws before anything is queued.
        lastRequest = url.toString() + map.toString();

        // First attempt times out after 300000 ms (five minutes), with one retry; a multiplier of
        // 1.0 makes Volley add the timeout to itself, so the retry waits 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onResponse(Object response)
    {
        // The cast assumes the request delivers its body as a String.
        handleBankListResponse((String) response);
    }

    public void handleBankListResponse(String response)
    {
        try
        {
            bankList = new ArrayList();

            // A body of "null", "" or "[]" leaves bankList empty and the registry untouched, and
            // no callback is made.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                JSONArray jsonArray = new JSONArray(response);

                for (int i = 0; i < jsonArray.length(); i++)
                {
                    JSONObject temp = jsonArray.getJSONObject(i);

                    BankRecord record = new BankRecord();
                    // getString throws when a key is missing, sending control to the catch block;
                    // a body of [{"bankname":"A","ifsc":"B"}] yields one record.
                    record.setBankName(temp.getString("bankname"));
                    record.setIfsc(temp.getString("ifsc"));

                    bankList.add(record);
                }

                // Published only after every element has parsed, so a failure partway through
                // leaves the registry's previous list in place.
                OperatorRegistry.bankList = bankList;
            }
        }
        catch (Exception e)
        {
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(lastRequest + " " + response));

            if (AppConfig.DEBUG)
                Log.e(TAG, e.toString());
        }

        // Runs after both the success and the failure paths.
        if (AppConfig.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }
}
