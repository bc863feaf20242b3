/*
 * Callback contract a view implements to receive a successful result object.
 */
package com.belretra.baijinka.net;

/**
 * MVP模式的View基类
 */
public interface ViewImpl {
    void getSuccessResult(Object object);
}
