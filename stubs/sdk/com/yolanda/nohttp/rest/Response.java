// Stand-in for NoHttp's rest.Response: the parsed result of a request (null when it failed).
package com.yolanda.nohttp.rest;

public class Response<T> {
    private final T result;

    Response(T result) {
        this.result = result;
    }

    public T get() {
        return result;
    }
}
