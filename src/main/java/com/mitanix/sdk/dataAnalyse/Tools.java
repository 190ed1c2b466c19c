/*
 * Small string helpers: one parses delimited key-value text into a map, and one left-pads
 * single-character numbers for time formatting.
 */
package com.mitanix.sdk.dataAnalyse;

import java.util.HashMap;
import java.util.Map;

public class Tools {

	/**
	 * Both separators are regular expressions for String.split. Only pieces that split into
	 * exactly two parts are kept: "a=1&b=&c=3=4" with "&" and "=" gives just a→1. A later
	 * duplicate key overwrites an earlier one, and null data gives an empty map.
	 */
	public static Map<String, String> getMapByString(String data, String strSplit1,
			String strSplit2) {
		Map<String, String> params = new HashMap<String, String>(0);
		try {
			String[] sets = data.split(strSplit1);
			for (int n = 0; n < sets.length; n++) {
				String set = sets[n];
				String[] p = set.split(strSplit2);
				if (p.length == 2) {
					params.put(p[0], p[1]);

					DataAnalyseManage.showLogV("p[0] = "+p[0]);
					DataAnalyseManage.showLogV("p[1] = "+p[1]);
				}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return params;
	}
	
	/**
	 * Pads only one-character input: "7" becomes "07", while "12" and "" are returned unchanged.
	 */
	public static String getTwoSizeString(String str){
		int length = str.length();
		if(length==1){
			return "0"+str;
		}
		else{
			return str;
		}
		
	}
	
}
