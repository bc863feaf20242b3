package com.belretra.baijinka.net.response;

/**
 * Common reply envelope: a code, a message and the data.
 */
public class NormalResponseBean<T> {
    private int code;
    private String message;
    /**
     * data has no default and is null when the reply carries none. Read code before trusting data.
     */
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
