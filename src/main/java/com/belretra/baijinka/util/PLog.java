package com.belretra.baijinka.util;

import android.util.Log;

import com.belretra.baijinka.constants.DebugController;

/**
 * Log helper: writes only while DebugController's log switch is on (the test addresses).
 */
public class PLog {
    public static void e(Class<?> clazz, String msg) {
        if (DebugController.getLogSwitch()) {
            // String.valueOf logs a null msg as the text "null".
            Log.e(clazz.getSimpleName(), String.valueOf(msg));
        }
    }
}
