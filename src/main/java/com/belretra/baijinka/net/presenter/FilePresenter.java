/*
 * Uploads one image by posting its Base64 text in a Volley StringRequest sent on the shared queue
 * from VolleyUtil. The body is built in getBody when Volley sends the request, so the file at
 * photoPath is read at that time, not when uploadImage is called. A successful reply is parsed for
 * its "url" field, which is passed to the view; errors are only logged.
 */
package com.belretra.baijinka.net.presenter;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.ReadImgToBinary2;
import com.belretra.baijinka.net.VolleyUtil;
import com.belretra.baijinka.net.view.FileView;
import com.belretra.baijinka.util.PLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FilePresenter {
    private FileView fileView;

    public FilePresenter(FileView fileView) {
        this.fileView = fileView;
    }

    /**
     * photoPath is final because the anonymous request subclass reads it later in getBody.
     */
    public void uploadImage(final String photoPath, String imageName) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UrlConstants.getFileBase64Url(imageName),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        PLog.e(getClass(), "file response=" + response);
                        // Stays empty if the reply is not JSON or has no "url" field, and the view
                        // then receives "".
                        String url = "";
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            url = jsonObject.getString("url");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Called even after a parse failure, with the empty string.
                        fileView.upload(url);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No view callback is made on error, only a log line.
                PLog.e(getClass(), "file error=" + error.toString());
            }
        }) {
            @Override
            public byte[] getBody() throws AuthFailureError {
                // Base64 output is ASCII text, so getBytes yields one byte per character under the
                // usual default charsets.
                byte[] bytes = ReadImgToBinary2.imgToBase64(photoPath).getBytes();
                return bytes;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Accept", "application/json");
                headers.put("Content-Type", "application/json; charset=UTF-8");
                return headers;
            }
        };
        // Adding the request to the queue is what starts it; Volley delivers the listener
        // callbacks on the main thread.
        VolleyUtil.getRequestQueue().add(stringRequest);
    }

}
