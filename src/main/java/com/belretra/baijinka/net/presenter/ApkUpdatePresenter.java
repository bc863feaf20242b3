/*
 * Requests the latest APK version info, parses the reply into a NormalResponseBean wrapping
 * ApkUpdateInfoResponseBean and passes it to the ApkUpdateView.
 */
package com.belretra.baijinka.net.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belretra.baijinka.constants.UrlConstants;
import com.belretra.baijinka.net.NetRequest;
import com.belretra.baijinka.net.ResponseImpl;
import com.belretra.baijinka.net.response.ApkUpdateInfoResponseBean;
import com.belretra.baijinka.net.response.NormalResponseBean;
import com.belretra.baijinka.net.view.ApkUpdateView;
import com.belretra.baijinka.util.PLog;

import java.lang.reflect.Type;

/**
 * APK更新相关接口地址处理类
 */

public class ApkUpdatePresenter {
   private ApkUpdateView apkUpdateView;

    public ApkUpdatePresenter(ApkUpdateView apkUpdateView) {
        this.apkUpdateView = apkUpdateView;
    }

    /**
     * Takes no parameters; the URL comes only from UrlConstants.getLatestApkUrl.
     */
    public void getApkInfo() {
        NetRequest.GetRequestMethod(UrlConstants.getLatestApkUrl(), new ResponseImpl() {
            @Override
            public void getResult(String result) {
                PLog.e(getClass(), "apk update result = " + result);
                Gson gson = new Gson();
                Type type = new TypeToken<NormalResponseBean<ApkUpdateInfoResponseBean>>() {
                }.getType();
                // The whole wrapper is passed on, with no check of its code or data here.
                NormalResponseBean<ApkUpdateInfoResponseBean> normalResponseBean = gson.fromJson(result, type);
                apkUpdateView.getApkUpdateInfoResult(normalResponseBean);
            }

            @Override
            public void getError(String error) {
                // A failed request reports null, so getApkUpdateInfoResult sees null for errors
                // and a bean for replies.
                apkUpdateView.getApkUpdateInfoResult(null);
            }
        });
    }
}
