/*
 * Stand-in for the billing, sign-in, ads and share SDK (not available here). It answers as a
 * store with nothing paid and nobody signed in: every purchase fails, login fails, shares fail,
 * ads are off and resource downloads fail. The lifecycle calls do nothing.
 */
package com.fendedex.model;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class AppUtils {
	public static final int ENGLISH = 0;
	public static final int TRADITIONAL_CHINESE = 1;

	private static ChargeCallback chargeCallback;
	private static AdBuyCallback adBuyCallback;

	public static void setSignCodeCheckEnabled(boolean enabled) {
		Log.i("AppUtils", "sign check " + enabled);
	}

	public static void initial(Activity activity, int language) {
		Log.i("AppUtils", "initial language=" + language);
	}

	public static void initChargeCallback(ChargeCallback callback) {
		chargeCallback = callback;
	}

	public static void onCreate(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static void onStop(Activity activity) {
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	public static void googleLogin(Activity activity, boolean isOffline, LoginJsonCallback callback) {
		callback.callback(false, "");
	}

	public static void startPay(Activity activity, String productid, String pointid) {
		chargeCallback.callback(false, pointid, "");
	}

	public static void doShare(Activity activity, ShareContentRef ref) {
		ref.callback.callback(false);
	}

	public static void queryTime(ArgCallback<Long> callback) {
		callback.callback(System.currentTimeMillis());
	}

	public static boolean isAdBuyEnabled() {
		return false;
	}

	public static void initAdBuyCallback(Activity activity, AdBuyCallback callback) {
		adBuyCallback = callback;
	}

	public static void startAdBuy() {
		adBuyCallback.buyResultCallback(0);
	}

	public static boolean isAdmobEnabled() {
		return false;
	}

	public static void startAdmob() {
	}

	public static void startResDownload(Activity activity, RecDownloadCallback callback) {
		callback.receive(false, new String[0]);
	}
}
