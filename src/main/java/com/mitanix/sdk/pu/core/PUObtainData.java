package com.mitanix.sdk.pu.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.mitanix.base.BaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches the game's PU data when created and again whenever the request argument changes, and
 * hands each reply, unparsed, to the DataCallback on the main thread. A failed request reports
 * nothing.
 */
public class PUObtainData {
	/** The PU data service; property xlcw.pu.url. */
	public static String request_path = System.getProperty("xlcw.pu.url", "http://pay.example/pu/getinfo");

	private final Context mContext;
	private final String gameid, channelid, version;
	private final DataCallback callback;
	private String requestArg = "";

	public interface DataCallback {
		void onResult(String puResult);
	}

	public PUObtainData(Context context, String gameid, String channelid, String version, DataCallback callback) {
		this.mContext = context;
		this.gameid = gameid;
		this.channelid = channelid;
		this.version = version;
		this.callback = callback;
		request();
	}

	/**
	 * @param arg the paying-user flag followed by the operating level
	 */
	public void setRequestArg(String arg) {
		requestArg = arg;
		request();
	}

	private void request() {
		if (!BaseUtils.isConnected(mContext)) {
			return;
		}
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", gameid));
		params.add(new BasicNameValuePair("chan_merchant", channelid));
		params.add(new BasicNameValuePair("appversion", version));
		params.add(new BasicNameValuePair("arg", requestArg));
		new Thread() {
			@Override
			public void run() {
				final String result = BaseUtils.request_post(request_path, params, 5000);
				Log.i("xlcwpu", "data-->" + result);
				if (result != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							callback.onResult(result);
						}
					});
				}
			}
		}.start();
	}
}
