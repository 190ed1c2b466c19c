/*
 * Gathers device and app details for analytics records: package and version, model, OS release,
 * screen size, IMEI, IMSI, a MAC address, local time as text and the epoch millisecond clock. The
 * methods that read m_activity need init to have run first. getMac tries a chain of sources in
 * turn, sysfs, then getMac2 with a busybox command, then getMac3 with WifiManager, and moves on
 * whenever a result is empty or outside 4 to 18 characters. getLocation fetches JSON for an IP
 * address over HTTP, and getCity and getProvince read entries from the static mapInfo.
 */
package com.mitanix.sdk.dataAnalyse;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.view.Display;

import com.mitanix.sdk.dataAnalyse.netWork.HttpUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BaseDataTools {
	/**
	 * Context for every lookup that needs a system service, the package manager or the window
	 * manager; it is set only by init.
	 */
	static Activity m_activity;

	/**
	 * Runs cmd and returns the first output line that contains filter. It returns null when the
	 * output ends with no match, and "" only when exec or reading throws.
	 */
	private static String callCmd(String cmd, String filter) {
		String result = "";
		String line = "";
		try {
			Process proc = Runtime.getRuntime().exec(cmd);
			InputStreamReader is = new InputStreamReader(proc.getInputStream());
			BufferedReader br = new BufferedReader(is);

			// skip lines until one contains the filter (or the output ends)
			while ((line = br.readLine()) != null && line.contains(filter) == false) {
			}

			result = line;
			br.close();
			proc.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds "package_versionName_versionCode", for example "pkg_1.2_12". It returns null if any
	 * lookup throws.
	 */
	public static String getAppInfo() {
		String appId = null;
		try {
			String pkName = m_activity.getPackageName();
			String versionName = m_activity.getPackageManager().getPackageInfo(pkName, 0).versionName;
			int versionCode = m_activity.getPackageManager().getPackageInfo(pkName, 0).versionCode;
			appId = pkName + "_" + versionName + "_" + versionCode;

		} catch (Exception e) {

		}

		return appId;
	}

	public static String getBreak() {
		return "0";
	}

	public static String getCity() {
		return mapInfo.get("city");
	}

	/**
	 * Formats local time as "yyyy-MM-dd HH:mm:ss". Time.month counts from 0, so 1 is added, and
	 * each part after the year goes through Tools.getTwoSizeString, so month 3 becomes "03".
	 */
	public static String getClientTime() {
		Time t = new Time();
		t.setToNow();
		int year = t.year;
		int month = t.month + 1;
		int date = t.monthDay;
		int hour = t.hour; // 0-23
		int minute = t.minute;
		int second = t.second;
		String time = year + "-" + Tools.getTwoSizeString(month + "") + "-"
				+ Tools.getTwoSizeString(date + "") + " " + Tools.getTwoSizeString(hour + "") + ":"
				+ Tools.getTwoSizeString(minute + "") + ":" + Tools.getTwoSizeString(second + "");
		return time;
	}

	public static String getDevice() {
		return Build.MODEL;
	}

	public static String getFlag() {
		return "1";
	}

	/**
	 * The result is whatever getDeviceId returns, null included.
	 */
	public static String getImei() {
		TelephonyManager telephonyManager = (TelephonyManager) m_activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	public static String getImsi() {
		TelephonyManager telephonyManager = (TelephonyManager) m_activity
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getSubscriberId();
	}

	/**
	 * Returns null when the status is not 200 or when the request throws an I/O error; otherwise
	 * the body is parsed by HttpUtil.getMapParamsByString.
	 */
	public static Map<String, String> getLocation(String strIp) {
		Map<String, String> map = null;
		try {
			HttpClient httpClient = new DefaultHttpClient();
			String url = "http://ip-api.com/json/" + strIp;
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResp = httpClient.execute(httpGet);
			if (httpResp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = httpResp.getEntity();
				String respContent = EntityUtils.toString(entity);
				map = HttpUtil.getMapParamsByString(respContent);
			}
			httpClient.getConnectionManager().shutdown();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return map;
	}

	public static String getMac() {
		String mac = null;

		try {
			String wlan0Mac = "";
			try {
				String str = "cat /sys/class/net/wlan0/address ";
				String macSerial = "";
				// 用来存储运行结果
				Process process = Runtime.getRuntime().exec(str);// 底层的命令，与android系统的底层也有关系
				InputStreamReader ir = new InputStreamReader(process.getInputStream());
				LineNumberReader input = new LineNumberReader(ir);

				// Stops at the first line read. If the file is empty, readLine gives null,
				// wlan0Mac stays "" and the loop ends.
				for (; null != macSerial;) {
					macSerial = input.readLine();
					if (macSerial != null) {
						wlan0Mac = macSerial.trim();
						break;
					}
				}
				input.close();
				process.destroy();
			} catch (IOException e) {
				e.printStackTrace();
				wlan0Mac = null;
			}

			mac = wlan0Mac;

			// A colon-separated MAC has 17 characters, so it passes; empty, null or odd-length
			// output falls through to getMac2.
			if (mac == null || mac.equals("") || mac.length() < 4 || mac.length() > 18) {
				mac = getMac2();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return mac;

	}

	public static String getMac2() {
		String result = "";

		try {
			result = callCmd("busybox ifconfig", "HWaddr");

			if (result != null && result.length() > 0 && result.contains("HWaddr")) {
				// Takes the text after "HWaddr" and drops the line's last character; trim then
				// removes surrounding spaces.
				String macNum = result.substring(result.indexOf("HWaddr") + 6, result.length() - 1);
				if (macNum.length() > 1) {
					result = macNum.trim();
				}
			}

			// A null result (no matching line) or one outside the 4 to 18 length range falls
			// through to getMac3.
			if (result == null || result.equals("") || result.length() < 4 || result.length() > 18) {
				result = getMac3();
			} else {
				if (result != null) {
					result = result.trim();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	public static String getMac3() {
		String str = "";

		try {
			WifiManager wifiMan = (WifiManager) m_activity.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiMan.getConnectionInfo();

			// getMacAddress may return null; it is mapped to "" so this last fallback never
			// returns null unless an exception skips the assignment.
			str = wifiInfo.getMacAddress();
			if (str == null) {
				str = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return str;
	}

	public static String getOsVer() {
		return Build.VERSION.RELEASE;
	}

	public static String getProvince() {
		return mapInfo.get("regionName");
	}

	public static String getResolution() {

		Display display = m_activity.getWindowManager().getDefaultDisplay();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		// Width and height in pixels joined by "*", for example "1080*1920".
		String result = width + "*" + height;
		return result;
	}

	public static long getTime() {
		return System.currentTimeMillis();
	}

	public static void init(Activity activity) {
		m_activity = activity;
	}

	static Map<String, String> mapInfo = null;
}
