package com.belretra.baijinka.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * Volley requests of the presenters. Every reply reaches ResponseImpl.getResult as text: the
 * object/array calls hand over the parsed JSON as a string, getRequestString the raw body.
 * Transport errors and unparsable replies go to ResponseImpl.getError.
 */
public class NetRequest {

    /** GET whose reply is a JSON object. */
    public static void GetRequestMethod(String url, ResponseImpl responseImpl) {
        jsonObjectRequest(Request.Method.GET, url, null, responseImpl);
    }

    /** GET whose reply is a top-level JSON array. */
    public static void GetArrayRequestMethod(String url, final ResponseImpl responseImpl) {
        JsonArrayRequest request = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // The array is turned back into text, since ResponseImpl takes only strings.
                // Callers parse it again.
                responseImpl.getResult(response.toString());
            }
        }, errorListener(responseImpl));
        VolleyUtil.getRequestQueue().add(request);
    }

    /** POST with the JSON body given (null sends no body); the reply is a JSON object. */
    public static void PostRequestMethod(String url, JSONObject params, ResponseImpl responseImpl) {
        jsonObjectRequest(Request.Method.POST, url, params, responseImpl);
    }

    /**
     * PUT and DELETE send params as a JSON body as well, and no body when it is null.
     */
    public static void PutRequestMethod(String url, JSONObject params, ResponseImpl responseImpl) {
        jsonObjectRequest(Request.Method.PUT, url, params, responseImpl);
    }

    public static void DeleteRequestMethod(String url, JSONObject params, ResponseImpl responseImpl) {
        jsonObjectRequest(Request.Method.DELETE, url, params, responseImpl);
    }

    /** GET handing over the raw reply text, decoded as UTF-8 unless the reply names a charset. */
    public static void getRequestString(String url, final ResponseImpl responseImpl) {
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                responseImpl.getResult(response);
            }
        }, errorListener(responseImpl)) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    // The charset comes from Content-Type, else UTF-8. Volley's own StringRequest
                    // falls back to ISO-8859-1, which garbles Chinese text sent without a charset.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // A charset that the reply names and Java does not know becomes an error, not
                    // a garbled string.
                    return Response.error(new VolleyError(e));
                }
                // Cache headers are parsed so Volley can cache this reply as it does for its own
                // requests.
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        VolleyUtil.getRequestQueue().add(request);
    }

    private static void jsonObjectRequest(int method, String url, JSONObject params, final ResponseImpl responseImpl) {
        // A non-null params is sent as its JSON text. A reply that is not a JSON object, such as
        // an array, fails to parse and reaches getError.
        JsonObjectRequest request = new JsonObjectRequest(method, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                responseImpl.getResult(response.toString());
            }
        }, errorListener(responseImpl));
        VolleyUtil.getRequestQueue().add(request);
    }

    private static Response.ErrorListener errorListener(final ResponseImpl responseImpl) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Callers get only the error's toString(), not the status code or the reply body.
                responseImpl.getError(error.toString());
            }
        };
    }
}
