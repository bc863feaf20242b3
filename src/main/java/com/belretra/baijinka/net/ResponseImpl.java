package com.belretra.baijinka.net;

/**
 * 异步请求响应实现接口
 */
public interface ResponseImpl {
    /**
     * 获取接口数据
     * @param result 接口返回的json数据
     */
    void getResult(String result);

    /**
     * 获取接口错误数据
     * @param error 接口错误信息
     */
    void getError(String error);
}
