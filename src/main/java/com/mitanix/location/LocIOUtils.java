/*
 * Provides CityInfo's persistence and connectivity check. It writes and reads one UTF-8 string in
 * an app-private file and tells whether any network is connected. I/O failures are logged and
 * swallowed, so a failed read yields "" and a failed write leaves nothing for the caller to
 * handle.
 */
package com.mitanix.location;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.InputStream;

public class LocIOUtils {
	/**
	 * Null-safe close whose own exceptions are only printed.
	 */
	private static void closeStream(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 定位结果数据，本地存储和获取
	 * @param _context
	 * @param filename
	 * @param city
	 */
	public static void save2Local(Context _context, String filename, String city) {
		FileOutputStream out = null;
		try {
			// MODE_PRIVATE truncates the file, so only the most recent result is kept.
			out = _context.openFileOutput(filename, Context.MODE_PRIVATE);
			out.write(city.getBytes("utf-8"));
		} catch (Exception e) {
			Log.e("xlcw", "save2Local：" + e.getMessage());
		} finally {
			closeStream(out);
		}

	}
public static String getLocalData(Context _context, String filename) {
	String city = "";
	InputStream input = null;
	try {
		input = _context.openFileInput(filename);
		if (input == null)
			return "";
		// available() is taken as the whole file length; an empty file returns "" without reading.
		int len = input.available();
		if (len <= 0)
			return "";

		byte[] data = new byte[len];
		input.read(data);
		city = new String(data, "utf-8");

	} catch (Exception e) {
		Log.e("xlcw", "getLocalData：" + e.getMessage());
	} finally {
		closeStream(input);
	}
	return city;
}

	public static boolean isNet(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True as soon as one entry reports CONNECTED; a null array or no connected entry gives
		// false.
		NetworkInfo[] netInfo = connectivityManager.getAllNetworkInfo();
		if (netInfo != null) {
			for (int i = 0; i < netInfo.length; i++) {
				NetworkInfo.State state = netInfo[i].getState();
				if (state == NetworkInfo.State.CONNECTED)
					return true;
			}
		}
		return false;

	}
}
