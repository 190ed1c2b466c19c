/*
 * Wraps PackageManager lookups for the running package; a failed lookup is logged and gives an
 * empty value ("" or 0) rather than an exception.
 */
package com.mitanix.tools.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Reads the manifest's meta-data and the package's version.
 */
public class XAndroidUtils {

	/**
	 * Returns the value as text, numbers included, or "" when the key is absent.
	 */
	public static String getMetaDataValue(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none, so both checks are needed.
			if (info.metaData != null && info.metaData.get(key) != null) {
				// String.valueOf also turns integer, float or boolean meta-data into text; an
				// integer 1001 gives "1001".
				return String.valueOf(info.metaData.get(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			// 0 is returned when the package info cannot be read.
			return 0;
		}
	}
}
