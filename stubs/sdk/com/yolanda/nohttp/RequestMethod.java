// Stand-in for NoHttp's RequestMethod: the HTTP methods the app uses.
package com.yolanda.nohttp;

public enum RequestMethod {
    GET
}
