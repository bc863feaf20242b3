// Stand-in for NoHttp's rest.Request: an address, a method and how the response body becomes T.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

public abstract class Request<T> {
    final String url;
    final RequestMethod method;

    protected Request(String url, RequestMethod method) {
        this.url = url;
        this.method = method;
    }

    protected abstract T parseResponse(byte[] body) throws Exception;
}
