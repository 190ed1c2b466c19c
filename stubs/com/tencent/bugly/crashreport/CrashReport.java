/*
 * Stand-in for the crash-report service: it reports nothing and only logs that it was started.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

	public static void initCrashReport(Context context, String appId, boolean isDebug) {
		Log.i("CrashReport", "init " + appId + " debug=" + isDebug);
	}
}
