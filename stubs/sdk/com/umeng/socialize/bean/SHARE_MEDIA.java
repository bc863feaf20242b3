// Stand-in for the Umeng social SDK's SHARE_MEDIA: the platforms the app offers, each with the package of its app.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"), WEIXIN_CIRCLE("com.tencent.mm"), SINA("com.sina.weibo"),
    QQ("com.tencent.mobileqq"), QZONE("com.tencent.mobileqq");

    final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }
}
