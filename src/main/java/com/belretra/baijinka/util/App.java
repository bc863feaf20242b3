/*
 * Holds a process-wide static lottery id that starts at 0.
 */
package com.belretra.baijinka.util;

import android.app.Application;

public class App extends Application {
	public static long lotteryId = 0;
}
