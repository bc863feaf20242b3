/*
 * Keeps a process-wide singleton that tracks activities so they can be finished together or one by
 * one. addActivity prunes dead entries before appending, and exit finishes every tracked activity.
 * Separate fields each hold one named activity, which callers store first and later finish.
 */
package com.belretra.baijinka.util;

import android.app.Activity;
import android.app.Application;

import com.belretra.baijinka.activity.BankCardManagementActivity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityManage extends Application {

    /**
     * Finishing activities are dropped from the list each time a new activity is added.
     */
    private List<Activity> mList = new LinkedList<Activity>();
    private static ActivityManage instance;
    private Activity mainActivity;
    private Activity payOrderActivity;
    private Activity bankCardManageActivity;
    private Activity imageRecycleActiviy;

    private ActivityManage() {
    }

    /**
     * Lazily creates the single instance; synchronized so two threads cannot each create one.
     */
    public synchronized static ActivityManage getInstance() {
        if (null == instance) {
            instance = new ActivityManage();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        // Removing through the iterator avoids a ConcurrentModificationException; null and
        // finishing entries are dropped so the list does not keep dead activities, but adding the
        // same activity twice keeps both entries.
        for (Iterator<Activity> it = mList.iterator(); it.hasNext(); ) {
            Activity a = it.next();
            if (a == null || a.isFinishing())
                it.remove();
        }
        mList.add(activity);
    }

    public void addMainActivity(Activity activity) {
        mainActivity = activity;
    }

    public Activity getMainActivity() {
        return mainActivity;
    }

    /**
     * Throws NullPointerException if addMainActivity was never called; the pay-order and bank-card
     * finish methods behave the same way.
     */
    public void finishMainActivity() {
        mainActivity.finish();
    }

    public void addPayOrderActivity(Activity activity) {
        payOrderActivity = activity;
    }

    public Activity getPayOrderActivity() {
        return payOrderActivity;
    }

    public void finishPayOrderActivity() {
        payOrderActivity.finish();
    }

    public void addBankCardManageMentActivity(BankCardManagementActivity activity) {
        bankCardManageActivity = activity;
    }

    public void finishBankCardManageMentActivity() {
        bankCardManageActivity.finish();
    }

    public void addImageRecycleActiviy(Activity activity) {
        this.imageRecycleActiviy = activity;
    }

    public void finishImageRecycleActivity() {
        // Unlike the other finish methods, this one does nothing when no activity was stored.
        if (imageRecycleActiviy != null)
            imageRecycleActiviy.finish();
    }

    // 遍历所有Activity并finish
    public void exit() {
        // The list is not cleared here; finished entries are pruned on the next addActivity call.
        try {
            for (Activity activity : mList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        System.gc();
    }
}
