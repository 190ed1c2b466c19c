package com.mitanix.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitanix.base.BaseUtils;
import com.mitanix.hxct.XlcwBaseActivity;

import java.util.UUID;

/**
 * Values the game asks for by name through XlcwBaseActivity.request and requestint, plus the
 * player's uid and city, kept in the app's preferences.
 */
public class XlcwBaseExport {
	private static final String PREFS = "xlcw_export";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * Names: uid, gameid, channelid, version, version_arg, province, city and sumandcount. Any
	 * other name gives "".
	 */
	public static String unity_request(Context context, String m) {
		if ("uid".equals(m)) {
			return getUid(context);
		}
		if ("province".equals(m) || "city".equals(m)) {
			return prefs(context).getString(m, "");
		}
		if (context instanceof XlcwBaseActivity) {
			XlcwBaseActivity activity = (XlcwBaseActivity) context;
			if ("gameid".equals(m)) return activity.gameid;
			if ("channelid".equals(m)) return activity.channelid;
			if ("version".equals(m)) return activity.version;
			if ("version_arg".equals(m)) return activity.version_arg;
			if ("sumandcount".equals(m)) return activity.curSumAndCount;
		}
		return "";
	}

	/**
	 * Names: mno, the operator as BaseUtils.getMNO gives it, and net, 1 when connected and 0
	 * when not. Any other name gives -1.
	 */
	public static int unity_requestint(Context context, String m) {
		if ("mno".equals(m)) {
			return BaseUtils.getMNO(context);
		}
		if ("net".equals(m)) {
			return BaseUtils.isConnected(context) ? 1 : 0;
		}
		return -1;
	}

	/**
	 * Made once per install and kept from then on.
	 */
	public static String getUid(Context context) {
		String uid = prefs(context).getString("uid", "");
		if (uid.length() == 0) {
			uid = UUID.randomUUID().toString().replace("-", "");
			prefs(context).edit().putString("uid", uid).apply();
		}
		return uid;
	}

	public static void setMyCity(Context context, String province, String city) {
		prefs(context).edit().putString("province", province).putString("city", city).apply();
	}
}
