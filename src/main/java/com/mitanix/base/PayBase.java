/*
 * Abstract base for a pay method. Init stores the context, the callback and the configs keyed by
 * pointid, builds the shared OtherUtils helper, then calls the subclass's InitSDK and logs the
 * outcome.
 */
package com.mitanix.base;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class PayBase {
	public static final String TAG = "paysdk";
	public boolean isDebug = false;
	public String mPayMethod = "-1";
	public Map<String, PayConfig> mConfigs = null;
	public PayCallBack mCallBack = null;
	public Context mContext = null;
	public OtherUtils mOtherUtils = null;

	public boolean mHttpTest = false;

	public PayBase(String method) {
		if (mConfigs == null) mConfigs = new HashMap<String, PayConfig>();
		mPayMethod = method;
	}

	/**
	 * 初始化SDK,供Init使用
	 * 
	 * @return Boolean true:初始化成功 false:初始化失败
	 */
	protected abstract Boolean InitSDK();

	public Boolean Init(Context context, PayConfig[] configs, PayCallBack callBack) {
		mContext = context;
		mCallBack = callBack;

		if (configs != null) {
			// A later config with the same pointid replaces the earlier one.
			for (int i = 0; i < configs.length; i++)
				mConfigs.put(configs[i].pointid, configs[i]);
		}

		// OtherUtils copies isDebug and mHttpTest at this point, so setDebug and the test flag
		// must be set before Init for the helper to see them.
		mOtherUtils = new OtherUtils(mContext, mPayMethod, mCallBack, isDebug, mHttpTest);
		Boolean isInit = InitSDK();
		Log.i(TAG, mPayMethod + (isInit ? " init succeed！" : "init fail"));
		return isInit;
	}
	
	public void setDebug(boolean isDeBug) {
		isDebug = isDeBug;
		if (isDebug) Log.e(TAG, "现在是Debug模式 (正式上线，记得删除setDebug()，或者设置为false！！！)");
	}
	
	public Boolean Init(Context _context, PayConfig[] _configs, PayCallBack _callBack, boolean _httpTest) {
		mHttpTest = _httpTest;
		return Init(_context, _configs, _callBack);
	}
}
