/*
 * Resolves a province id and city name and hands them to a LocCallBack. The result comes either
 * from a network lookup or from the last result saved on the device. init loads the saved
 * "provinceid,city" pair, starts a 15-second fallback timer, and then either answers at once with
 * the saved values (no connection) or starts PhoneIPUtil's lookup. Every path reports through
 * mcallback, whose isReturn flag lets the first answer through and persists it; later calls are
 * ignored.
 */
package com.mitanix.location;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

public class CityInfo {
	/**
	 * Number of one-second waits the timer makes before it reports the saved values, so about 15
	 * seconds.
	 */
	private final int count = 15;
	private LocCallBack locCallBack;
	/**
	 * Reported as-is when nothing has been saved yet.
	 */
	private String provinceid = "-1";
	private String city = "0";
	private Context mContext;
	private String filename = "xl_default_loc";
	public static CityInfo cityInfo = null;
	private volatile boolean isReturn = false;
	public boolean isDebug = false;

	/**
	 * The single funnel for results from the lookup thread, the timer thread and the offline path;
	 * the saved pair becomes next run's default.
	 */
	private GetRegionCallBackInterface mcallback = new GetRegionCallBackInterface() {

		@Override
		public synchronized void GetRegionCallBack(String provinceStr, String provinceidStr,
                                      String cityStr) {
			if (!isReturn) {
				Log.i("xlcw", "com.android.os--->1564986798321");
				locCallBack.onResult(provinceidStr, cityStr);
				LocIOUtils.save2Local(mContext, filename, provinceidStr + ","
						+ cityStr);
				isReturn = true;
			}

		}
	};

	/**
	 * Created lazily on first call, so every caller shares one instance and its isReturn flag.
	 */
	public static CityInfo getInstance() {
		if (cityInfo == null) {
			cityInfo = new CityInfo();
		}
		return cityInfo;
	}
	/**
	 * 入口函数
	 * 
	 * @param context
	 * @param locCallBack
	 */
	public void init(final Activity context, LocCallBack locCallBack) {
		this.mContext = context;
		this.locCallBack = locCallBack;
		Log.i("xlcw", "init入口");
		if (isDebug)
			Log.i("init", "IP定位 ");

		// Must run before StartTimer and the offline branch, because both report provinceid and
		// city.
		InitDefault();
		StartTimer();
		if (!LocIOUtils.isNet(mContext)) {
			mcallback.GetRegionCallBack("0", provinceid, city);
		} else
			PhoneIPUtil.getInstance().init(context, mcallback);

	}

	/**
	 * 读取默认配置
	 */
	private void InitDefault() {
		String loc = LocIOUtils.getLocalData(mContext, filename);
		try {
			if (!TextUtils.isEmpty(loc)) {
				// For a saved "12,X" this gives provinceid "12" and city "X"; for "12" alone, [1]
				// throws after provinceid is set, so city keeps "0".
				provinceid = loc.split(",")[0];
				city = loc.split(",")[1];
			}
		} catch (Exception e) {
			Log.e("xlcw", "local:" + e.getMessage());
		}
	}

	public void setDebug(boolean debug) {
		this.isDebug = debug;
	}
	/**
	 * 开启计时器，超时获取上一次定位结果
	 */
	private void StartTimer() {
		new Thread(new Runnable() {
			int i = 0;

			@Override
			public void run() {
				// Stops early once any answer has been delivered; an interrupted sleep does not
				// advance i.
				while (!isReturn) {

					if (i >= count) {
						break;
					}
					try {
						Thread.sleep(1000);
						i++;
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				// Reached after a result or after the timeout; the call is a no-op when isReturn
				// is already true.
				mcallback.GetRegionCallBack("0", provinceid, city);
			}
		}).start();
	}

	public static interface LocCallBack {
		/**
		 * ids:省份id，city:城市
		 * 
		 * @param ids
		 * @param city
		 */
		void onResult(String ids, String city);
	}
}
