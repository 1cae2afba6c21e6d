/*
 * Fetches the operator catalogue as a JSON array and turns each element into an OperatorInfo, plus
 * flat lists of field1 and field2 options. It then publishes all three lists in OperatorRegistry's
 * static fields and passes the operators to SessionStore. getInstance must create the handler
 * first, because handleResponse relies on the static SessionStore for image URLs and saving.
 * sendRequest pins each request's callback in its lambdas, so every result reaches the caller that
 * asked for it. A reply is published only once every element has parsed; a bad element leaves the
 * registry as it was and reports ERROR.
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

public class OperatorListHandler implements Response.Listener,Response.ErrorListener {
    RequestQueue requestQueue;
    Context context;
    ResultCallback callback;


    /**
     * These hold the lists from the latest parse. Each non-empty reply replaces them with fresh
     * lists at its start, so after a failed parse they can be partly filled while OperatorRegistry
     * still holds the previous set.
     */
    List operators;
    List field1Options;
    List field2Options;

    private static OperatorListHandler instance;
    private static SessionStore sessionStore;
    private String lastRequest = "blank";

    private OperatorListHandler(Context context) {
        this.context = context;
        requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the SessionStore; the context passed on later
     * calls is ignored.
     */
    public static OperatorListHandler getInstance(Context context) {
        if (instance == null) {
            instance = new OperatorListHandler(context);
            sessionStore = new SessionStore(context);
        }
        return instance;
    }

    public static final String TAG = "cot";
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
                // This debug log runs only when the error carried a response body; connection
                // failures skip it.
                if (AppConstants.DEBUG) Log.e(TAG, "onErrorResponse  :: " + error.getMessage());
            } else {
                callback.onResult("ERROR", AppConstants.MSG_UNKNOWN_ERROR);
            }

        } catch (Exception e) {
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

        // The first attempt may take 300000 ms. There is one retry, and the 1.0 multiplier doubles
        // its timeout to 600000 ms.
        postReq.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));

        requestQueue.add(postReq);

    }

    @Override
    public void onResponse(Object response) {
        // A non-String response would throw ClassCastException here, before handleResponse's try
        // can catch it.
        handleResponse((String) response);
    }

    public void handleResponse(String response) {


        try {

            // Bodies that are null, empty or [] report ELSE and leave the lists and the registry
            // untouched.
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {

                operators = new ArrayList();
                field1Options = new ArrayList();
                field2Options = new ArrayList();
                // This throws if the body is a JSON object or not JSON at all, and the failure
                // lands in the catch.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Every key read below is required. A missing one throws JSONException and
                    // abandons the whole list, not just this operator.
                    OperatorInfo operatorInfo = new OperatorInfo();
                    operatorInfo.setProviderCode(jsonObject.getString("providercode"));
                    operatorInfo.setProviderName(jsonObject.getString("providername"));
                    // The image URL is plain concatenation with no encoding: prefix, then the
                    // stored session prefix, then the provider name exactly as received, then the
                    // suffix.
                    operatorInfo.setImageUrl(AppConstants.IMAGE_URL_PREFIX + sessionStore.getSessionPrefix() + jsonObject.getString("providername") + AppConstants.IMAGE_URL_SUFFIX);
                    operatorInfo.setSmsCode(jsonObject.getString("providersmscode"));
                    operatorInfo.setEnabled(jsonObject.getString("isenabled"));
                    operatorInfo.setProviderType(jsonObject.getString("providertype"));
                    operatorInfo.setMnLabel(jsonObject.getString("mnlabel"));
                    operatorInfo.setShowField1(jsonObject.getString("showfield1"));
                    operatorInfo.setField1Label(jsonObject.getString("field1label"));
                    operatorInfo.setField1Type(jsonObject.getString("field1type"));

                    // The field contents are JSON arrays embedded as strings
                    String field1Content = jsonObject.getString("field1content");
                    // An empty string means no options, and "[]" parses but adds none. Any other
                    // value must be a JSON array of objects that each have name and value, or the
                    // whole parse fails.
                    if (!field1Content.equalsIgnoreCase("") && field1Content != null) {
                        JSONArray jsonArray1 = new JSONArray(field1Content);
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                            Field1Option field1Option = new Field1Option();
                            // Each option is tagged with its parent's providercode so that options
                            // from all operators can share one flat list. For example, an operator
                            // whose field1content holds two objects adds two Field1Option entries,
                            // both carrying that operator's code.
                            field1Option.setProviderCode(jsonObject.getString("providercode"));
                            field1Option.setName(jsonObject1.getString("name"));
                            field1Option.setValue(jsonObject1.getString("value"));
                            field1Options.add(field1Option);
                        }
                    }

                    operatorInfo.setShowField2(jsonObject.getString("showfield2"));
                    operatorInfo.setField2Label(jsonObject.getString("field2label"));
                    operatorInfo.setField2Type(jsonObject.getString("field2type"));

                    String field2Content = jsonObject.getString("field2content");
                    // The same rules as for field1content apply here, and the results fill
                    // field2Options.
                    if (!field2Content.equalsIgnoreCase("") && field2Content != null) {
                        JSONArray jsonArray1 = new JSONArray(field2Content);
                        for (int j = 0; j < jsonArray1.length(); j++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(j);
                            Field2Option field2Option = new Field2Option();
                            field2Option.setProviderCode(jsonObject.getString("providercode"));
                            field2Option.setName(jsonObject1.getString("name"));
                            field2Option.setValue(jsonObject1.getString("value"));
                            field2Options.add(field2Option);
                        }
                    }

                    operators.add(operatorInfo);

                }


                // These are assigned only after the loop finishes, so the registry never sees a
                // half-built set. Readers receive these same list objects, and the next reply
                // replaces them rather than clearing them.
                OperatorRegistry.operators = operators;
                OperatorRegistry.field1Options = field1Options;
                OperatorRegistry.field2Options = field2Options;


                // Only the operator list is passed to SessionStore; the two option lists are not.
                sessionStore.saveOperators(operators);

                // OP is reported only after both the publish and the save succeed. If
                // saveOperators throws, the catch reports ERROR even though the registry has
                // already been updated.
                callback.onResult("OP", "Operator Load");


            } else {
                callback.onResult("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            callback.onResult("ERROR", "Something wrong happening!!");

            // The report includes the raw body so the element that broke the parse can be found.
            ErrorReporter.report(new Exception(lastRequest + " "+ response));
            if (AppConstants.DEBUG) Log.e(TAG, e.toString());


        }
        if (AppConstants.DEBUG) Log.e(TAG, "Response  :: " + response.toString());
    }
}
