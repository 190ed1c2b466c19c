/*
 * Finds the device's region by fetching a list of IP-lookup pages in order. Each page's regex
 * pulls out a region string, which is scored against Constants' province table and then searched
 * for a city of that province. init runs GetLocationData on its own looper thread and passes the
 * static m_province, m_provinceId and m_city to the stored callback. These static fields are
 * shared by every call. The city is cleared whenever a province is found; otherwise a value found
 * earlier survives into later lookups, and the fallbacks apply only while the fields are still
 * empty.
 */
package com.mitanix.location;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneIPUtil {

	public static String m_province = "";
	public static String m_provinceId = "";
	public static String m_city = "";
	public Activity m_activity;

	private static PhoneIPUtil instance = null;

	/**
	 * Each descriptor holds a page URL, the charset used to decode it, and a regex whose group 1
	 * captures the region text.
	 */
	private String ip0[] = new String[] { "http://ip.qq.com/cgi-bin/index",
			"gb2312",
			"该IP所在地为：[<>a-zA-Z \t]*中国([^&a-zA-Z; \t]*)" };
	private String ip1[] = new String[] { "http://ip.chinaz.com", "utf-8",
			"您来自：.*所在区域：[ \t,</>a-zA-Z0-9]*([^ \t<]*)" };
	private String ip2[] = new String[] {
			"http://www.ip138.com/ips1388.asp",
			"gb2312",
			"您的IP地址是：[ \t]*\\[[0-9.]*\\][ \t]*来自：[ \t]*([^ \t,<]*)" };
	private String ip3[] = new String[] { "http://www.cz88.net/ip/index.aspx",
			"gbk",
			"\"cz_addr\"[> \t]*([^ \t,<]*)" };
	private String ip4[] = new String[] {
			"http://ip.lockview.cn/",
			"utf-8",
			"您的IP地址是：[0-9. \t&;a-zA-Z]*([^< \t,]*)" };
	private String ip5[] = new String[] { "http://ip.911cha.com/", "utf-8",
			"IP地址：.*归属地：[ \t,</>a-zA-Z0-9]*([^ \t<]*)" };
	/**
	 * Order in which GetLocationData tries the pages; the first that yields a usable province
	 * wins.
	 */
	private String ips[][] = new String[][] { ip0, ip1, ip2, ip3, ip4, ip5 };

	public static GetRegionCallBackInterface m_callback;

	/**
	 * 获取某地区所有数据
	 * 
	 * @param url
	 *            所在网址
	 * @param charset
	 *            所在网址的编码
	 * @param spanAndRegex
	 *            匹配地区的正则
	 * @return 网页中的数据
	 */
	public static String GetProvinceToText(String url, String charset,
			String spanAndRegex) {
		// Returns group 1 of the first regex match in the page, or "" when the status is not 200,
		// nothing matches, or an exception occurs.
		String message = "";
		HttpURLConnection conn = null;
		BufferedReader reader = null;
		InputStream in = null;
		StringBuilder sb = new StringBuilder();
		System.out.println("url -> " + url);
		try {
			URL urlString = new URL(url);
			conn = (HttpURLConnection) urlString.openConnection();
			int responseCode = conn.getResponseCode();
			if (responseCode == 200) { // 验证请求回话是否成功
				in = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(in, charset));
				String line = "";
				while ((line = reader.readLine()) != null) {
					// Lines are rejoined with "\n"; since "." does not match newlines, each ".*"
					// in a pattern must match within one line.
					sb.append(line + "\n");
				}
				// The regex text is encoded and decoded with the page charset before compiling.
				Pattern pattern = Pattern.compile(new String(spanAndRegex.getBytes(charset), charset));
				Matcher matcher = pattern.matcher(sb.toString());
				if(matcher.find()){
					message = matcher.group(1);
				}
			}

		} catch (Exception e) {
			message = "";
			e.printStackTrace();
		} finally {
			try {
				if (in != null) in.close();
				if (conn != null) conn.disconnect();
			} catch (Exception e) {
				message = "";
				e.printStackTrace();
			}
		}

		return message;
	}

	private PhoneIPUtil() {
	}

	/**
	 * 定义为单例
	 * 
	 * @return
	 */
	public static PhoneIPUtil getInstance() {
		if (instance == null)
			instance = new PhoneIPUtil();
		return instance;
	}

	/**
	 * 调取字符串中的地区信息
	 * 
	 * @param src
	 *            所有就数据
	 * @param pro
	 *            省份的先验信息
	 */
	public void GetLocationCityData(String src, String pro) {
		// Takes the first CITY_ALL row whose column 2 equals the province id and whose column 0
		// appears in src, and stores its column 1.
		m_city = "";
		for (int i = 0; i < Constants.CITY_ALL.length; i++) {
			if (Constants.CITY_ALL[i][2].compareTo(pro) == 0
					&& src.contains(Constants.CITY_ALL[i][0])) {
				m_city = Constants.CITY_ALL[i][1];
				break;

			}
		}
		// 是否找到相同的城市
		if(m_city.isEmpty()){
			m_city = Constants.CITY_OTHER[0];
			
		}
		
		System.out.println("city -->" + m_city);
		Log.i("city", m_city);
	}

	/**
	 * 获取归属地
	 */
	public void GetLocationData() {
		// 网址 编码 过滤条件
		for (int c = 0; c < ips.length; c++) {
			// A page that fails or matches nothing is skipped in favour of the next one.
			String src = GetProvinceToText(ips[c][0], ips[c][1], ips[c][2]);

			if (src == null || "".equals(src))
				continue;
			int maxNum = 0;
			Object tmpObject[] = new Object[] { maxNum, Constants.PROVINCE_OTHER };
			String[][] provinceData = Constants.PROVINCE_ALL;
			for (int i = 0; i < provinceData.length; i++) {
				int count = 0;// 满足匹配条件的个数
				// The score is the number of positions where src and the row's column 4 hold the
				// same character, over the shorter length: "ABCD" against "ABXD" scores 3. Because
				// the test is strict ">", the earliest row wins a tie.
				int length = src.length() > provinceData[i][4].length() ? provinceData[i][4]
						.length()
						: src.length();
				// 满足的个数取决于较短的字符串
				for (int j = 0; j < length; j++) {
					if (src.charAt(j) == provinceData[i][4].charAt(j)) {
						count++;
					}
				}
				if (count > maxNum) {

					maxNum = count;
					tmpObject[0] = maxNum;
					tmpObject[1] = provinceData[i];

				}
			}

			System.out.println("temp: " + Arrays.toString(tmpObject));
			// A best score below 2 is treated as no match, and the next page is tried.
			if ((int) tmpObject[0] >= 2) {
				m_province = ((String[]) (tmpObject[1]))[1];
				m_provinceId = ((String[]) (tmpObject[1]))[0];
				GetLocationCityData(src, m_provinceId);
				return;

			}
		}
		// Reached when no page produced a province. Note that this path uses CITY_OTHER[1], while
		// GetLocationCityData falls back to CITY_OTHER[0].
		if ("".equals(m_province) || "".equals(m_provinceId)) {
			m_province = Constants.PROVINCE_OTHER[1];
			m_provinceId = Constants.PROVINCE_OTHER[0];
			m_city = Constants.CITY_OTHER[1];
		}

	}

	/**
	 * Applies the same scoring and fallbacks as GetLocationData to text the caller supplies,
	 * without any network access.
	 */
	public void ParseLocationData(String src) {
		if (src != null && !"".equals(src)) {
			int maxNum = 0;
			Object tmpObject[] = new Object[] { maxNum, Constants.PROVINCE_OTHER };
			String[][] provinceData = Constants.PROVINCE_ALL;
			for (int i = 0; i < provinceData.length; i++) {
				int count = 0;// 满足匹配条件的个数
				int length = src.length() > provinceData[i][4].length() ? provinceData[i][4]
						.length()
						: src.length();
				// 满足的个数取决于较短的字符串
				for (int j = 0; j < length; j++) {
					if (src.charAt(j) == provinceData[i][4].charAt(j)) {
						count++;
					}
				}
				if (count > maxNum) {

					maxNum = count;
					tmpObject[0] = maxNum;
					tmpObject[1] = provinceData[i];

				}
			}

			System.out.println("temp: " + Arrays.toString(tmpObject));
			if ((int) tmpObject[0] >= 2) {
				m_province = ((String[]) (tmpObject[1]))[1];
				m_provinceId = ((String[]) (tmpObject[1]))[0];
				GetLocationCityData(src, m_provinceId);
				return;

			}
		}

		if ("".equals(m_province) || "".equals(m_provinceId)) {
			m_province = Constants.PROVINCE_OTHER[1];
			m_provinceId = Constants.PROVINCE_OTHER[0];
			m_city = Constants.CITY_OTHER[1];
		}

	}

	public String getProvinceStr() {
		return m_province;
	}

	public String getProvinceIdStr() {
		return m_provinceId;
	}

	/**
	 * 初始化，在子线程中获取归属地并回调结果
	 * 
	 * @param activity
	 * @param callback
	 */
	public void init(Activity activity, GetRegionCallBackInterface callback) {
		// Kept in a static field, so a later init replaces the callback for the whole class.
		m_callback = callback;
		m_activity = activity;

		Thread loadingThread = new Thread() {

			@Override
			public void run() {
				try {

					// Gives the worker thread its own Looper; Looper.loop then keeps the thread
					// alive processing messages after the callback.
					Looper.prepare();
					GetLocationData();
					// Also called when every page failed, passing the fallback values.
					m_callback.GetRegionCallBack(m_province, m_provinceId,
							m_city);

					if (CityInfo.getInstance().isDebug)
						Log.i("----", m_provinceId + ":" + m_city);

					Looper.loop();
				} catch (Exception e) {

					e.printStackTrace();

				}
			}
		};

		loadingThread.start();

	}

	/**
	 * 设置测试类型
	 * 
	 * @param debugID
	 */
	public static void setDebugType(int debugID) {
		// Stores the value in the shared Constants.m_debugID field.
		Constants.m_debugID = debugID;
	}
}
