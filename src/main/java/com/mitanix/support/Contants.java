package com.mitanix.support;

/**
 * Addresses the support code uses. Each can be pointed elsewhere by the system property named
 * beside it.
 */
public class Contants {
	/** Where the analytics data is posted; property xlcw.data.url. */
	public static String xlcw_data_url = System.getProperty("xlcw.data.url", "http://data.example/dataAnalyse/receive");
}
