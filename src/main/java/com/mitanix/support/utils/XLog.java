package com.mitanix.support.utils;

import android.util.Log;

/**
 * Log helpers: i logs under the given tag or "xlcw", and x marks results that must always be
 * visible as warnings.
 */
public class XLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void i(String msg) {
		Log.i("xlcw", msg);
	}

	public static void x(String tag, String msg) {
		Log.w(tag, msg);
	}
}
