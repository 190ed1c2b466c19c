package com.mitanix.tools.base;

/**
 * Holds the player's last known province and city.
 */
public class XLocUtils {
	public static String province = "";
	public static String city = "";

	public static void setLocation(String province, String city) {
		XLocUtils.province = province;
		XLocUtils.city = city;
	}
}
