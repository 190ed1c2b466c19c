package com.mitanix.support.bean;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mitanix.base.BaseUtils;
import com.mitanix.support.utils.XLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Fetches the game's net config. The reply is a JSON object whose "rebate", "financial" and
 * "active" entries are each reported, as text, with mode 1, 2 and 3.
 */
public class XlcwNetConfig {
	/** The net config service; property xlcw.netconfig.url. */
	public static String config_url = System.getProperty("xlcw.netconfig.url", "http://pay.example/netconfig/getinfo");

	private static XlcwNetConfig instance;
	private final Context mContext;

	public interface NetworkCallBack {
		void onResult(String info, int mode);
	}

	private XlcwNetConfig(Context context) {
		mContext = context.getApplicationContext();
	}

	public static XlcwNetConfig getInstance(Context context) {
		if (instance == null) {
			instance = new XlcwNetConfig(context);
		}
		return instance;
	}

	/**
	 * Posts on a worker thread and answers on the main thread. Without a network, or when the
	 * request or the reply fails, nothing is reported.
	 */
	public void Link2Network(final String gameid, final String version, final String channelid, final NetworkCallBack callBack) {
		if (!BaseUtils.isConnected(mContext)) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("appid", gameid));
				params.add(new BasicNameValuePair("appversion", version));
				params.add(new BasicNameValuePair("chan_merchant", channelid));
				String result = BaseUtils.request_post(config_url, params, 5000);
				XLog.i("netconfig", "result-->" + result);
				if (result == null) {
					return;
				}
				try {
					final JSONObject json = new JSONObject(result);
					final String[] keys = { "rebate", "financial", "active" };
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < keys.length; i++) {
								if (json.has(keys[i])) {
									callBack.onResult(json.optString(keys[i]), i + 1);
								}
							}
						}
					});
				} catch (Exception e) {
					XLog.i("netconfig", "bad reply:" + e.getMessage());
				}
			}
		}.start();
	}
}
