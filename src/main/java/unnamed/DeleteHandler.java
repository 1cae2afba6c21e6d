package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * Sends a delete request and reports the result to the caller's ResultCallback.
 */
public class DeleteHandler implements aqq, aqr
{

    public static final String TAG = "cqx";

    aqn requestQueue;
    Context context;
    private static DeleteHandler instance;
    private static SessionStore storage;
    ResultCallback callback;
    private String lastRequest = "blank";

    private DeleteHandler(Context context)
    {
        this.context = context;
        requestQueue = RequestQueueProvider.getInstance(context).getRequestQueue();
    }

    /**
     * Built once from the first context given. Later contexts are ignored.
     */
    public static DeleteHandler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new DeleteHandler(context);
            storage = new SessionStore(context);
        }
        return instance;
    }

    @Override
    public void a(aqw error)
    {
        try
        {
            // A null in either value skips every callback. The failure is still reported after the
            // try block.
            if (error.a != null && error.a.b != null)
            {
                int statuscode = 0;

                if (error.a != null)
                    statuscode = error.a.a;

                // 404, 500, 503 and 504 map to specific messages. Anything else, 0 included, maps
                // to the default.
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
        // The callback is overwritten on each send. Replies to earlier requests go to the newest
        // caller.
        this.callback = resultCallback;

        ParamsStringRequest stringRequest = new ParamsStringRequest(url, map, this, this);

        if (AppConfig.DEBUG)
            Log.e(TAG, url.toString() + map.toString());

        lastRequest = url.toString() + map.toString();

        stringRequest.a(new apz(300000, 1, 1.0F));
        requestQueue.a(stringRequest);
    }

    @Override
    public void a(Object response)
    {
        handleDeleteResponse((String) response);
    }

    public void handleDeleteResponse(String response)
    {
        try
        {
            JSONObject jsonObject = new JSONObject(response);

            if (!response.equals("null") && !response.equals("") && !response.equals("[]"))
            {
                String statuscode = jsonObject.getString("statuscode");
                String status = jsonObject.getString("status");

                // This is read before statuscode is checked, so every reply must carry
                // OTCReferenceCode. Without it, even a failing code ends as ERROR instead of
                // reaching the caller.
                String rc = jsonObject.getString("OTCReferenceCode");

                // Success is tagged "DEL" with the reference code. Other codes become the tag,
                // with the status text.
                if (statuscode.equals("0"))
                {
                    callback.onResult("DEL", rc);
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
            callback.onResult("ERROR", "Something wrong happening!!");

            if (AppConfig.DEBUG)
                Log.e(TAG, e.toString());

            ErrorReporter.logException(new Exception(lastRequest + " " + response));
        }

        if (AppConfig.DEBUG)
            Log.e(TAG, "Response  :: " + response);
    }
}
