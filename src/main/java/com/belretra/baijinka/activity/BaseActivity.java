package com.belretra.baijinka.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.belretra.baijinka.constants.Constants;
import com.belretra.baijinka.util.ActivityManage;
import com.belretra.baijinka.util.IOUtil;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Base of the app's secondary screens: it sets up swipe-back and hands subclasses the context, the
 * preferences helper and the activity registry. Subclasses call super.onCreate before
 * setContentView and register themselves with activityManage where they need to.
 */
public class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected IOUtil ioUtil;
    protected ActivityManage activityManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // SwipeBackHelper is told of onCreate, onPostCreate and onDestroy, each after the matching
        // super call.
        SwipeBackHelper.onCreate(this);
        // The application context outlives this screen. The toasts in share use the activity
        // itself.
        mContext = getApplicationContext();
        ioUtil = IOUtil.getInstance(mContext);
        activityManage = ActivityManage.getInstance();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
    }

    /** Hands the system's answers to Grant, whose waiting actions (camera, gallery) run on them. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /** Opens the share panel for a page (title, text, link, picture); a toast tells how the share went. */
    protected void share(String title, String text, String url, String pic) {
        // ShareAction takes the activity because it opens a panel. Platform results return through
        // UMShareAPI.onActivityResult, which subclasses forward.
        new ShareAction(this)
                .setDisplayList(Constants.getDisplaylist(mContext, this))
                .withText(text)
                .withTitle(title)
                .withTargetUrl(url)
                .withMedia(new UMImage(this, pic))
                .setListenerList(new UMShareListener() {
                    @Override
                    public void onResult(SHARE_MEDIA platform) {
                        Toast.makeText(BaseActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, Throwable t) {
                        Toast.makeText(BaseActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform) {
                        Toast.makeText(BaseActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
                    }
                })
                .open();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);
    }
}
