// Stand-in for Grant's PermissionsResultAction: told onGranted() once every permission it waits for is granted, or
// onDenied(permission) at the first one denied.
package com.anthonycr.grant;

import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {
    private final Set<String> pending = new HashSet<String>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    void waitFor(String[] permissions) {
        Collections.addAll(pending, permissions);
    }

    /** Returns true when this action is done (granted or denied). */
    boolean onResult(String permission, int result) {
        if (!pending.remove(permission)) {
            return false;
        }
        if (result != PackageManager.PERMISSION_GRANTED) {
            onDenied(permission);
            return true;
        }
        if (pending.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
