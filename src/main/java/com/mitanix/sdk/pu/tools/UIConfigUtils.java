/*
 * Builds the ui-id lookup that the PU parser and dialog read.
 */
package com.mitanix.sdk.pu.tools;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the PU ui table, the string-array pu_ui_config, whose items are
 * "uiid,drawable,type,pointid".
 */
public class UIConfigUtils {

	public static Map<String, String[]> initMaps(Context context) {
		Map<String, String[]> maps = new HashMap<String, String[]>();
		// getIdentifier gives 0 when the app has no such array, and then the map stays empty.
		int id = context.getResources().getIdentifier("pu_ui_config", "array", context.getPackageName());
		if (id == 0) {
			return maps;
		}
		for (String item : context.getResources().getStringArray(id)) {
			String[] entry = item.split(",");
			// The whole split item is kept, so [1], [2] and [3] line up with the fields readers
			// use; a repeated uiid keeps the last item.
			maps.put(entry[0], entry);
		}
		return maps;
	}
}
