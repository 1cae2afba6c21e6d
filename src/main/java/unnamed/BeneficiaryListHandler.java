/*
 * Loads beneficiaries over Volley, turns the "beneficiaries" array of a JSON object reply into
 * BeneficiaryRecord objects and publishes them in OperatorRegistry.beneficiaryList. getInstance
 * makes one shared instance. sendRequest keeps the caller's ResultCallback and queues a
 * ParamsStringRequest, whose reply goes through onResponse to handleBeneficiaryListResponse, or to
 * onErrorResponse. A reply that parses ends with the callback receiving the server's statuscode
 * and status strings. Network and parse failures send ("ERROR", message) and are reported to
 * ErrorReporter with the latest request text.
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

public class BeneficiaryListHandler implements Response.Listener, Response.ErrorListener
{

    public static final String TAG = "crb";

    RequestQueue requestQueue;
    Context context;
    private static BeneficiaryListHandler instance;
    private static SessionStore storage;
    ResultCallback callback;
    /**
     * Url plus params of the most recent sendRequest; read only when building error reports.
     */
    private String lastRequest = "blank";

    /**
     * Rebuilt as an empty list at the start of each response.
     */
    List beneficiaryList;

    private BeneficiaryListHandler(Context context)
    {
        this.context = context;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * First call builds the shared instance; the context passed on later calls is ignored.
     */
    public static BeneficiaryListHandler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new BeneficiaryListHandler(context);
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

                // Only 404, 500, 503 and 504 have dedicated messages; every other status code gets
                // the default message.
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

        // Reported whichever branch ran above, with lastRequest attached so the call can be
        // traced.
        ErrorReporter.logException(new Exception(lastRequest + " " + error.toString()));
    }

    public void sendRequest(ResultCallback resultCallback, String url, Map map)
    {
        // Each reply goes to the callback that its own request was sent with, though sends overlap.
        this.callback = resultCallback;

        // Each listener restores its own resultCallback into the shared field before delegating,
        // since the handlers read the field.
        ParamsStringRequest stringRequest = new ParamsStringRequest(url, map,
                response -> { callback = resultCallback; onResponse(response); },
                error -> { callback = resultCallback; onErrorResponse(error); });

        if (AppConfig.DEBUG)
            Log.e(TAG, url.toString() + map.toString());

        // url and map are dereferenced here, so neither may be null.
        lastRequest = url.toString() + map.toString();

        // 300000 ms (five minutes) for the first try and one retry; with multiplier 1.0 the
        // retry's timeout doubles to 600000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(stringRequest);
    }

    @Override
    public void onResponse(Object response)
    {
        // Assumes the request hands back a String body.
        handleBeneficiaryListResponse((String) response);
    }

    public void handleBeneficiaryListResponse(String response)
    {
        try
        {
            beneficiaryList = new ArrayList();

            // The reply must be a JSON object; a bare array or non-JSON text throws here and goes
            // to the catch block.
            JSONObject jsonObject = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // Only "0" has its beneficiaries read; any other code skips parsing and leaves the
                // registry list as it was.
                if (statuscode.equals("0"))
                {
                    JSONArray jsonArray = jsonObject.getJSONArray("beneficiaries");

                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject temp = jsonArray.getJSONObject(i);

                        BeneficiaryRecord record = new BeneficiaryRecord();

                        // All six keys are required; a missing one throws JSONException and the
                        // whole response is reported as an error.
                        record.setAccountNickname(temp.getString("acnickname"));
                        record.setBeneCode(temp.getString("benecode"));
                        record.setAccountNumber(temp.getString("acnumber"));
                        record.setAccountType(temp.getString("actype"));
                        record.setIfsc(temp.getString("acifsc"));
                        record.setBankName(temp.getString("bankname"));

                        beneficiaryList.add(record);
                    }

                    // Assigned only after the loop completes, so a parse failure never publishes a
                    // partial list.
                    OperatorRegistry.beneficiaryList = beneficiaryList;
                }

                // Sent for every statuscode; {"statuscode":"5","status":"msg"} gives
                // onResult("5","msg") with beneficiaryList left empty.
                callback.onResult(statuscode, status);
            }
        }
        catch (Exception e)
        {
            callback.onResult("ERROR", "Something wrong happening!!");
            ErrorReporter.logException(new Exception(lastRequest + " " + response));

            if (AppConfig.DEBUG)
                Log.e(TAG, e.toString());
        }

        if (AppConfig.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }
}
