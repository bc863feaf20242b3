// Stand-in for Grant's PermissionsManager: checks with ContextCompat.checkSelfPermission, asks for the missing ones
// with ActivityCompat.requestPermissions, and hands the answers the activity passes to notifyPermissionsChange on to
// the waiting actions.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsManager {
    private static final PermissionsManager INSTANCE = new PermissionsManager();
    private static final int REQUEST_CODE = 1;
    private final List<PermissionsResultAction> waiting = new ArrayList<PermissionsResultAction>();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions,
                                                                     PermissionsResultAction action) {
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        String[] ask = missing.toArray(new String[missing.size()]);
        action.waitFor(ask);
        waiting.add(action);
        ActivityCompat.requestPermissions(activity, ask, REQUEST_CODE);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (int i = 0; i < permissions.length && i < results.length; i++) {
            for (PermissionsResultAction action : new ArrayList<PermissionsResultAction>(waiting)) {
                if (action.onResult(permissions[i], results[i])) {
                    waiting.remove(action);
                }
            }
        }
    }
}
