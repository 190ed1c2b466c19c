/*
 * Runs the network side of a purchase. It posts an order request on a background thread, checks
 * the returned JSON, and hands the order number and pay info to a listener. Separately, it fetches
 * boot configuration into a local file and checks an IMSI against a per-channel list. A
 * ProgressDialog built in the constructor is shown and dismissed only through a main-looper
 * Handler, and a watchdog thread closes it after about thirty seconds.
 */
package com.mitanix.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherUtils {

	// http地址测试
	private static String request_path_test = System.getProperty("xlcw.pay.test.url", "http://192.168.3.200:8086/paysvc/info");
	// 购买地址
	private static String request_path = "http://pay.example/paysvc/info";

	private ProgressDialog dialog;

	private Context mContext = null;
	private String mPayMethod = "-1"; // 渠道综合
	private PayCallBack mCallBack = null;

	private boolean isDebug = false;
	/**
	 * When true, Request_OrderInfo posts to request_path_test instead of request_path; initARG
	 * ignores this flag.
	 */
	private boolean mHttpTest = false;

	public interface PayRequestListener {
		int RESULT_SUCCESS = 1;
		int RESULT_FAIL = 0;

		/**
		 * Called once per request: RESULT_SUCCESS comes with the order number and pay info, and
		 * RESULT_FAIL comes with nulls and a message. After the network check passes, the call
		 * runs on the request thread, not the caller's thread.
		 */
		Boolean onResult(int resultType, String orderNumber, JSONObject pay_info, String msg);
	}

	public OtherUtils(Context context, String method, PayCallBack callBack, boolean isDeBug, boolean httpTest) {
		mContext = context;
		mPayMethod = method;
		mCallBack = callBack;
		isDebug = isDeBug;
		mHttpTest = httpTest;

		// Built here so that showDialog, closeDialog and the Handler always find a dialog.
		InitWaitDialog(mContext);
	}

	/**
	 * 启动等待对话框
	 */
	private void InitWaitDialog(Context context) {
		dialog = new ProgressDialog(context);
		dialog.setCancelable(false);
		dialog.setMessage("请稍后...");
	}

	/**
	 * 解析订单，取出 orderno 与 payinfo
	 */
	private void Parse_Info(String orderinfo, PayRequestListener listener) {
		String orderNumber = null;
		JSONObject jsonPayInfo = null;

		try {
			JSONObject jsonAll = new JSONObject(orderinfo);
			if (jsonAll.has("orderno"))
				orderNumber = jsonAll.getString("orderno");

			if (jsonAll.has("payinfo"))
				jsonPayInfo = jsonAll.getJSONObject("payinfo");
		} catch (JSONException e) {
			e.printStackTrace();
			Log.e("paysdk", "Parse_Info-->>" + e.getMessage());
		}

		// Success needs both fields and an order number of exactly 11 characters. Malformed JSON
		// leaves both null, which also reports failure.
		if (orderNumber == null || jsonPayInfo == null || orderNumber.length() != 11) {
			listener.onResult(PayRequestListener.RESULT_FAIL, null, null, "支付失败，数据异常001");
		} else {
			listener.onResult(PayRequestListener.RESULT_SUCCESS, orderNumber, jsonPayInfo, "");
		}
	}

	/**
	 * 计费结果
	 */
	public void CallBack_CloseDialg(int resultType, String orderNumber, String mpid, String paytype, String paydata) {

		mCallBack.onResult(resultType, orderNumber, mpid, paytype, paydata);
		// The user callback runs first, and then the dismiss is queued on the main thread.
		closeDialog();
	}

	/**
	 * 请求订单
	 */
	public void Request_OrderInfo(final String uid, final String gameid, final String version, final String channelID,
			final String versionarg, final String pointid, final String money, final String pointlocation, final String unlocklevel,
			final PayRequestListener listener) {
		// When offline, the listener is called at once on the caller's thread and no request is
		// made.
		if (!BaseUtils.isConnected(mContext)) {
			listener.onResult(PayRequestListener.RESULT_FAIL, null, null, "支付失败！网络未连接");
			return;
		}

		Thread thread = new Thread() {
			@Override
			public void run() {
				// The amount is sent in hundredths: "6" gives 600 and "12.5" gives 1250, and the
				// int cast drops any remaining fraction.
				String payMoney = String.valueOf((int) (Double.valueOf(money) * 100));

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("xl_uid", uid));
				params.add(new BasicNameValuePair("appid", gameid));
				params.add(new BasicNameValuePair("gameversion", version));
				params.add(new BasicNameValuePair("chan_merchant", channelID));
				params.add(new BasicNameValuePair("versionFlag", versionarg));
				params.add(new BasicNameValuePair("PointID", pointid));
				params.add(new BasicNameValuePair("payfee", payMoney));
				params.add(new BasicNameValuePair("currency", "CNY")); // 币种：人民币
				params.add(new BasicNameValuePair("pointlocation", pointlocation));
				params.add(new BasicNameValuePair("unlocklevel", unlocklevel));
				params.add(new BasicNameValuePair("channelid", mPayMethod));

				String result;
				if (mHttpTest) result = BaseUtils.request_post(request_path_test, params, 5000);
				else result = BaseUtils.request_post(request_path, params, 5000);

				if (isDebug) {
					Log.i("paysdk", "Request_OrderInfo params= " + params);
					Log.i("paysdk", "Request_OrderInfo url= " + (mHttpTest ? request_path_test : request_path));
					Log.i("paysdk", "Request_OrderInfo result--> " + result);
				}

				// A null result covers both a non-200 status and every exception inside
				// request_post.
				if (result != null) {
					Log.i("paysdk", "third order-true");
					Parse_Info(result, listener);
				} else {
					listener.onResult(PayRequestListener.RESULT_FAIL, null, null, "支付失败，网络异常");
				}
			}
		};

		thread.start();
	}

	/**
	 * 停止等待对话框
	 */
	public void closeDialog() {
		// The dismiss happens when message 1 is handled on the main looper, so this can be called
		// from any thread.
		dialogHandler.sendEmptyMessage(1);
	}

	/**
	 * 显示等待对话框
	 */
	public void showDialog() {
		dialogHandler.sendEmptyMessage(0);

		new Thread() {
			@Override
			public void run() {
				try {
					int timeCount = 0;
					// The show is only queued, so the first check waits one second for it.
					do {
						Thread.sleep(1000);
						timeCount++;
					} while (dialog.isShowing() && timeCount < 30);

					// Reaching 30 means the dialog was still showing after about thirty one-second
					// checks, so it is dismissed. An earlier close ends the loop without sending
					// another message.
					if (timeCount >= 30) // 超时
						dialogHandler.sendEmptyMessage(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Bound to the main looper so that show and dismiss run on the UI thread. The isShowing checks
	 * make repeated 0 or 1 messages harmless.
	 */
	private Handler dialogHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (!dialog.isShowing())
					dialog.show();

				break;
			case 1:
				if (dialog.isShowing())
					dialog.dismiss();

				break;
			}
		}
	};

	/**
	 * 请求启动配置信息并保存到本地文件
	 */
	private String path = "http://pay.example/bootinfo/getinfo";

	public void initARG(final String gameID, final String gameVersion, final String channelID, final String filename) {

		if (!BaseUtils.isConnected(mContext))
			return;

		Thread thread = new Thread() {
			@Override
			public void run() {

				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("appid", gameID));
				params.add(new BasicNameValuePair("os", "Android")); // 手机操作系统
				params.add(new BasicNameValuePair("appversion", gameVersion));
				params.add(new BasicNameValuePair("chan_merchant", channelID));

				String result = BaseUtils.request_post(path, params, 15000);
				if (isDebug)
					Log.i("paysdk", "initARG result-->>>" + result);

				if (result != null) {
					Log.i("paysdk", "initARG-true");
					// Nothing is saved when offline or when the request fails, so any file left
					// from an earlier run stays as it was.
					BaseUtils.save2Local(mContext, filename, result);
				}
			}
		};

		thread.start();
	}

	/**
	 * 查询是否使用第三方计费
	 * 
	 * @param result
	 * @param IMSI
	 * @param channelID
	 * @return
	 */
	public boolean isUseThird(String result, String IMSI, String channelID) {
		Log.i("paysdk", "----parse: " + channelID + ":city:" + IMSI);
		boolean isUse = false;
		try {
			JSONObject jsonAll = new JSONObject(result);
			JSONObject jsonData = jsonAll.getJSONObject("data");
			// A missing data object or channel key throws, and the method then returns false.
			String strResult = jsonData.getString(channelID);

			String strSplit[] = strResult.split("#");
			// Entries are separated by '#' and must equal IMSI exactly. For example, "a#b" matches
			// IMSI "b" but not "bb".
			for (String imsi : strSplit) {
				if (imsi.equals(IMSI)) {
					isUse = true;
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isUse;
	}

}
