/*
 * Wraps Volley's StringRequest as a POST whose form body Volley builds from the Map stored at
 * construction.
 */
package unnamed;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A StringRequest sent as POST, whose form parameters are the given Map.
 */
public class ParamsStringRequest extends StringRequest {
    private final Map params;

    public ParamsStringRequest(String url, Map params, Response.Listener listener,
                               Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        // Only the reference is stored, so entries changed before Volley encodes the body are
        // sent.
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }
}
