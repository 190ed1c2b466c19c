package com.mitanix.support.data;

import android.content.Context;

/**
 * Keeps the player's paid sum and payment count as "sum_count".
 */
public class XlcwDataManager {
	private static final String PREFS = "xlcw_data";
	private static final String KEY = "sum_count";

	public static String read(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "0_0");
	}

	/**
	 * Adds one finished payment of the given amount.
	 */
	public static void save(Context context, String money) {
		String[] sumAndCount = read(context).split("_");
		double sum = Double.parseDouble(sumAndCount[0]) + Double.parseDouble(money);
		int count = Integer.parseInt(sumAndCount[1]) + 1;
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(KEY, (sum == Math.floor(sum) ? String.valueOf((long) sum) : String.valueOf(sum)) + "_" + count)
				.apply();
	}
}
