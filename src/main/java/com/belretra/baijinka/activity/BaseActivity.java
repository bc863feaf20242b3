package com.belretra.baijinka.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.anthonycr.grant.PermissionsManager;
import com.belretra.baijinka.util.ActivityManage;
import com.belretra.baijinka.util.IOUtil;
import com.jude.swipbackhelper.SwipeBackHelper;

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
        SwipeBackHelper.onCreate(this);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SwipeBackHelper.onDestroy(this);
    }
}
