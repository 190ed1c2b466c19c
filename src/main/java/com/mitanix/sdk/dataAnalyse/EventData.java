/*
 * Entry point for game events: custom and pay each build a full record through GatherDataManage
 * and queue it in the BuffDataManage memory buffer, which DataAnalyseManage's write loop later
 * moves to disk.
 */
package com.mitanix.sdk.dataAnalyse;

import com.mitanix.sdk.dataAnalyse.DataManage.BuffDataManage;

import java.util.Map;

public class EventData {

	private static EventData instance = null;

	
	public static EventData getInstance() {
		if (instance == null) {
			instance = new EventData();
		}
		
		return instance;
	}
	
	/**
	 * The type is added into the caller's map itself, so map must be mutable.
	 */
	public void custom(String type,Map<String, String> map) {
		String customData = GatherDataManage.getCustomData(type,map);
		
		DataAnalyseManage.showLogV("custom data="+customData);
		BuffDataManage.getInstance().insertData(customData);
	}

	public void pay(String pointid, String price,
			String result, String returnCode, String payMethod) {

		String feeData = GatherDataManage.getFeeData(pointid, price, result,
				returnCode, payMethod);
		DataAnalyseManage.showLogV("login data=" + feeData);
		BuffDataManage.getInstance().insertData(feeData);
		
	}

}
