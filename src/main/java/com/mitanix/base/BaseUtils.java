/*
 * Static helpers for the payment code: a carrier code from the SIM's subscriber ID, a connectivity
 * check, UTF-8 string storage in an app-private internal file with a matching read, small string
 * helpers, and a form-encoded HTTP POST that returns the response body or null. Every method is
 * stateless. The file and HTTP helpers catch their own exceptions and log under the "paysdk" tag,
 * so callers only ever see an empty or null result on failure.
 */
package com.mitanix.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class BaseUtils {

	/**
	 * 获取SIM运营商类型
	 * @param context
	 * @return 1:中国移动 2:中国联通 3:中国电信 0:未知
	 */
	public static int getMNO(Context context) {
		// Stays 0 when no subscriber ID is available or when its prefix matches none of the lists
		// below.
		int operator_type = 0;
		
		// 运营商类型判断
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String IMSI = telephonyManager.getSubscriberId(); // 获取当前SIM卡IMSI,唯一标识SIM卡身份
		if(IMSI != null){
			// Only prefixes are compared, so any ID that begins with a listed five-digit value
			// gets that list's code. The lists are checked in order and the first match wins.
			if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007") || IMSI.startsWith("46020"))
				operator_type = 1; // 中国移动
			else if (IMSI.startsWith("46001") || IMSI.startsWith("46006"))
				operator_type = 2; // 中国联通
			else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011") || IMSI.startsWith("20404")|| IMSI.startsWith("45404"))
				operator_type = 3; // 中国电信
		}
		return operator_type;
	}

	/**
	 * 判断是否联网
	 * @param context
	 * @return true:联网 false: 未联网
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null && info.length>0) {
				for (int i=0; i<info.length; i++) {
					// One connected network of any type is enough, and the loop returns true as
					// soon as it finds one. The method returns false when the service or the array
					// is missing, or when no entry is connected.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * 关闭流
	 */
	private static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 保存本地 内部存储
	 * @param context
	 * @param fileName 保存文件名
	 * @param str 保存字符串
	 */
	public static void save2Local(Context context, String fileName, String str) {
		FileOutputStream stream = null;
		try {
			// MODE_PRIVATE replaces any existing file of this name with the new content instead of
			// appending to it.
			stream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			stream.write(str.getBytes("utf-8"));
		} catch (Exception e) {
			Log.e("paysdk", "save2Local："+e.getMessage());
		} finally {
			// Runs even when opening or writing failed; closeStream skips a null stream.
			closeStream(stream);
		}
	}
	

	/**
	 * 获取本地保存数据
	 * @param context
	 * @param fileName 文件名
	 * @return 文件内容，失败时为空字符串
	 */
	public static String getLocalData(Context context, String fileName) {
		String result = "";
		InputStream stream = null;
		try {
			stream = context.openFileInput(fileName);
			if (stream == null)
				return result;

			// The whole file is read into one buffer sized from available(), and an empty file
			// returns the empty string.
			int length = stream.available();
			if (length <= 0)
				return result;
			// 创建byte数组
			byte[] buffer = new byte[length];
			// 将文件中的数据读到byte数组中
			stream.read(buffer);

			result = new String(buffer, "utf-8");
		} catch (Exception e) {
			// A missing file also ends up here, so the caller gets an empty string rather than an
			// exception.
			Log.e("paysdk", "getLocalData："+e.getMessage());
		} finally {
			closeStream(stream);
		}

		return result;
	}
	
	/**
	 * 字符串 t字段替换为lastT
	 * @param _strTargt
	 * @param t
	 * @param lastt
	 * @return
	 */
	public static String replace(String _strTargt, char t, char lastt) {
		return _strTargt.replace(t, lastt);
	}
	
	/**
	 * 字符串 扩展到位数
	 * @param arg
	 * @param totalLen
	 * @return
	 */
	public static String setArg(String arg, int totalLen) {
		String zero = "0000000000000000";
		// Shorter strings get sixteen zeros appended before being cut to totalLen. For example,
		// "123" with totalLen 6 becomes "123000", and "1234567" with totalLen 4 is cut to "1234".
		if (arg.length() < totalLen)
			arg = arg + zero;
		return arg.substring(0, totalLen);
	}
	
	/**
	 * HttpPost
	 * @param path
	 * @param params
	 * @param timeOut
	 * @return
	 */
	public static String request_post(String path, List<NameValuePair> params, int timeOut) {
		String result = null;
		HttpPost httpPost = new HttpPost(path);
		try {
			// The parameters are sent as an application/x-www-form-urlencoded body in UTF-8.
			HttpEntity httpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			httpPost.setEntity(httpEntity);
			BasicHttpParams httpParameters = new BasicHttpParams();
			// 设置连接超时timeOut ms
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeOut);
			// 设置socket超时5000 ms
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			// 设置缓存大小 8k
			HttpConnectionParams.setSocketBufferSize(httpParameters, 8192);

			DefaultHttpClient defaultHttpClient = new DefaultHttpClient(httpParameters);
			HttpResponse response = defaultHttpClient.execute(httpPost);
			int httpCode = response.getStatusLine().getStatusCode();
			// Only status 200 yields a result; any other status is logged and null is returned.
			if (httpCode == 200) {
				byte[] bt = EntityUtils.toByteArray(response.getEntity());
				// The body bytes are decoded with the platform default charset.
				result = new String(bt);
			} else {
				Log.i("paysdk", "error code:"+httpCode); 
			}
			defaultHttpClient.getConnectionManager().shutdown();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.i("paysdk", "error1:"+e.getMessage());
			result = null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			Log.i("paysdk", "error2:"+e.getMessage());
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("paysdk", "error3:"+e.getMessage());
			result = null;
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("paysdk", "error4:"+e.getMessage());
			result = null;
		}

		return result;
	}
}
