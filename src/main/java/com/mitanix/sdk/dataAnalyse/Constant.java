/*
 * Holds shared static analytics settings and record fields, which other code reads and overwrites
 * at run time.
 */
package com.mitanix.sdk.dataAnalyse;

/**
 * The analytics record fields: [0] is the key written into a record and [1] its current value,
 * which starts as the default and is set as the SDK learns it.
 */
public class Constant {
	/**
	 * These start empty or off; after a launch the tests find sendHttpAddress set to the data
	 * address.
	 */
	public static boolean isDebug = false;
	public static String PACKAGE_NAME = "";
	public static String sendHttpAddress = "";

	/**
	 * Each array is changed in place through index 1, so every holder of the array sees the new
	 * value. After launch, data_uid[1] equals the uid that XlcwBaseExport keeps.
	 */
	public static String[] data_action = { "action", "" };
	public static String[] data_appid = { "appid", "" };
	public static String[] data_break = { "break", "0" };
	public static String[] data_channel = { "channel", "" };
	public static String[] data_data = { "data", "" };
	public static String[] data_delay = { "delay", "0" };
	public static String[] data_device = { "device", "" };
	/**
	 * Defaults to "1"; code that knows the app has run before must overwrite it.
	 */
	public static String[] data_first_start = { "first_start", "1" };
	public static String[] data_flag = { "flag", "1" };
	public static String[] data_gameVer = { "gameVer", "" };
	public static String[] data_imei = { "imei", "" };
	public static String[] data_imsi = { "imsi", "" };
	public static String[] data_mac = { "mac", "" };
	public static String[] data_os = { "os", "android" };
	public static String[] data_osVer = { "osVer", "" };
	public static String[] data_payMethod = { "payMethod", "" };
	public static String[] data_pointid = { "pointid", "" };
	public static String[] data_price = { "price", "" };
	public static String[] data_province = { "province", "" };
	public static String[] data_resolution = { "resolution", "" };
	public static String[] data_result = { "result", "" };
	public static String[] data_returnCode = { "returnCode", "" };
	public static String[] data_sdkVersion = { "sdkVersion", "1.0" };
	public static String[] data_time = { "time", "" };
	public static String[] data_type = { "type", "" };
	public static String[] data_uid = { "uid", "" };
	public static String[] data_verFlag = { "verFlag", "" };
}
