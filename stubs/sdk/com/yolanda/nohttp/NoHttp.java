// Stand-in for NoHttp (com.yolanda.nohttp, the 1.0.x/1.1 "rest" API): the factory for JSON requests, request queues,
// download requests and download queues. The HTTP is done with HttpURLConnection (see rest.RequestQueue and
// download.DownloadQueue).
package com.yolanda.nohttp;

import android.app.Application;

import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.download.DownloadRequest;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

import org.json.JSONObject;

public class NoHttp {
    /** Nothing to set up: each request opens its own HttpURLConnection. */
    public static void initialize(Application application) {
    }

    public static Request<JSONObject> createJsonObjectRequest(String url, RequestMethod method) {
        return new Request<JSONObject>(url, method) {
            @Override
            protected JSONObject parseResponse(byte[] body) throws Exception {
                return new JSONObject(new String(body, "UTF-8"));
            }
        };
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static DownloadRequest createDownloadRequest(String url, String fileFolder, String filename,
                                                        boolean isRange, boolean isDeleteOld) {
        return new DownloadRequest(url, fileFolder, filename, isRange, isDeleteOld);
    }

    public static DownloadQueue newDownloadQueue() {
        return new DownloadQueue();
    }
}
