/*
 * Builds the text records the SDK queues, using Constant arrays in which index 0 holds a field key
 * and index 1 its current value. getCommonData supplies the shared device and app fields in a
 * fixed order; the login, custom and pay builders add an action name and, for custom and pay, an
 * inner parameter string serialized by HttpUtil and stored under the data key. Values set here,
 * such as the app identifiers and payment fields, stay in Constant and are reused by later
 * records.
 */
package com.mitanix.sdk.dataAnalyse;

import com.mitanix.sdk.dataAnalyse.DataManage.DiskFileConfigManage;
import com.mitanix.sdk.dataAnalyse.netWork.HttpUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class GatherDataManage {

	public static Map<String, String> getCommonData() {

		// The report time is refreshed on each call, while the other values stay as init and
		// setDataValue left them.
		Constant.data_time[1] = BaseDataTools.getClientTime();

		// LinkedHashMap keeps insertion order, so every serialized record lists its fields in this
		// order.
		Map<String, String> map = new LinkedHashMap<String, String>();

		// 应用编号
		map.put(Constant.data_appid[0], Constant.data_appid[1]);
		// 渠道编号
		map.put(Constant.data_channel[0], Constant.data_channel[1]);
		// 游戏版本号
		map.put(Constant.data_gameVer[0], Constant.data_gameVer[1]);
		// 游戏包名
		map.put(Constant.data_verFlag[0], Constant.data_verFlag[1]);
		// 操作系统
		map.put(Constant.data_os[0], Constant.data_os[1]);
		// 系统版本
		map.put(Constant.data_osVer[0], Constant.data_osVer[1]);
		// 设备型号
		map.put(Constant.data_device[0], Constant.data_device[1]);
		// 分辨率
		map.put(Constant.data_resolution[0], Constant.data_resolution[1]);
		// IMEI
		map.put(Constant.data_imei[0], Constant.data_imei[1]);
		// imsi
		map.put(Constant.data_imsi[0], Constant.data_imsi[1]);

		// mac
		map.put(Constant.data_mac[0], Constant.data_mac[1]);
		// 省名
		map.put(Constant.data_province[0], Constant.data_province[1]);
		// 客户端上报时间
		map.put(Constant.data_time[0], Constant.data_time[1]);
		// 是否越狱（root）
		map.put(Constant.data_break[0], Constant.data_break[1]);
		// PC工具标示
		map.put(Constant.data_flag[0], Constant.data_flag[1]);
		// 上报延迟时间
		map.put(Constant.data_delay[0], Constant.data_delay[1]);
		// SDK版本号
		map.put(Constant.data_sdkVersion[0], Constant.data_sdkVersion[1]);
		// 游戏玩家的uid
		map.put(Constant.data_uid[0], Constant.data_uid[1]);

		return map;
	}

	public static String getCustomData(String eventType, Map<String,String> mapValue) {
		
		// The event parameters are serialized first and then nested as a single value under the
		// data key of the outer record.
		Constant.data_data[1] = getCustomDepthData(eventType,mapValue);
		
		Map<String, String> map = getCommonData();
		// action: custom
		map.put(Constant.data_action[0], "custom");
		// data
		map.put(Constant.data_data[0], Constant.data_data[1]);

		String result = HttpUtil.getStringParamsByMap(map);
		return result;
		
	}
	
	public static String getCustomDepthData(String eventType, Map<String,String> mapValue) {

		// 事件编号
		mapValue.put(Constant.data_type[0], eventType);
				

		String result = HttpUtil.getStringParamsByMap(mapValue);
		return result;
	}
	

	public static String getFeeData(String pointid, String price,
			String result, String returnCode, String payMethod) {

		Constant.data_data[1] = getFeeDepthData(pointid, price, result,
				returnCode, payMethod);

		Map<String, String> map = getCommonData();
		// action: pay
		map.put(Constant.data_action[0], "pay");
		// data
		map.put(Constant.data_data[0], Constant.data_data[1]);

		String strResult = HttpUtil.getStringParamsByMap(map);

		return strResult;
	}

	public static String getFeeDepthData(String pointid, String price,
			String result, String returnCode, String payMethod) {
		// The payment values are also stored in Constant, where they stay until the next payment
		// record.
		Constant.data_pointid[1] = pointid;
		Constant.data_price[1] = price;
		Constant.data_result[1] = result;
		Constant.data_returnCode[1] = returnCode;
		Constant.data_payMethod[1] = payMethod;

		Map<String, String> map = new LinkedHashMap<String, String>();
		// 计费点编号
		map.put(Constant.data_pointid[0], Constant.data_pointid[1]);

		// 计费点价格
		map.put(Constant.data_price[0], Constant.data_price[1]);
		// 支付状态
		map.put(Constant.data_result[0], Constant.data_result[1]);

		// 返回码
		map.put(Constant.data_returnCode[0], Constant.data_returnCode[1]);

		// 支付方式
		map.put(Constant.data_payMethod[0], Constant.data_payMethod[1]);

		String gameData = HttpUtil.getStringParamsByMap(map);

		return gameData;
	}

	public static String getLoginData() {
		Map<String, String> map = getCommonData();
		// action: login
		map.put(Constant.data_action[0], "login");

		// 首次启动标记，只上报一次
		if (DiskFileConfigManage.m_isFirst) {
			DiskFileConfigManage.m_isFirst = false;
			map.put(Constant.data_first_start[0], Constant.data_first_start[1]);
		}

		String result = HttpUtil.getStringParamsByMap(map);
		return result;
	}

	public static void setLoginData(String appid, String channelid, String version, String verFlag) {
		Constant.data_appid[1] = appid;
		Constant.data_channel[1] = channelid;
		Constant.data_gameVer[1] = version;
		Constant.data_verFlag[1] = verFlag;
	}

}
