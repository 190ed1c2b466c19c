package com.mitanix.sdk.pu.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the PU data and decides which ui to show. The data is a JSON object:
 * {"limit": shows allowed a day, "where": [{"name": entry point, "id": its id, "level": lowest
 * player level, "ui": ui ids in order, split by "|"}]}. Until data arrives nothing is shown.
 */
public class PUDataParser {
	private final Map<String, String[]> idMaps;
	private final SharedPreferences prefs;
	private int limit = 0;
	private JSONArray wheres = new JSONArray();

	public PUDataParser(Context context, Map<String, String[]> idMaps) {
		this.idMaps = idMaps;
		this.prefs = context.getSharedPreferences("xlcw_pu", Context.MODE_PRIVATE);
	}

	/**
	 * Text that is not such an object leaves the data as it was.
	 */
	public void parse(String data) {
		try {
			JSONObject json = new JSONObject(data);
			limit = json.optInt("limit", 0);
			wheres = json.optJSONArray("where") != null ? json.optJSONArray("where") : new JSONArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String today() {
		return "shows_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public boolean isExceedLimit() {
		return prefs.getInt(today(), 0) >= limit;
	}

	public void saveShowCount() {
		prefs.edit().putInt(today(), prefs.getInt(today(), 0) + 1).apply();
	}

	private JSONObject findWhere(String where) {
		for (int i = 0; i < wheres.length(); i++) {
			JSONObject item = wheres.optJSONObject(i);
			if (item != null && item.optString("name").equals(where)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * The first ui of the entry point that the player's level reaches. A pay ui (type "0" or
	 * "1") counts only when its point id is among points, split by ",". Gives "" when none fits.
	 */
	public String getUIID(String where, String level, String points) {
		JSONObject item = findWhere(where);
		if (item == null) {
			return "";
		}
		try {
			if (Integer.parseInt(level) < item.optInt("level", 0)) {
				return "";
			}
		} catch (NumberFormatException e) {
			return "";
		}
		String[] unPaid = points == null ? new String[0] : points.split(",");
		for (String uiid : item.optString("ui").split("\\|")) {
			String[] entry = idMaps.get(uiid);
			if (entry == null) {
				continue;
			}
			boolean isPay = "0".equals(entry[2]) || "1".equals(entry[2]);
			if (!isPay || Arrays.asList(unPaid).contains(entry[3])) {
				return uiid;
			}
		}
		return "";
	}

	/**
	 * The ui that sells the point, or "" when none does.
	 */
	public String getUIID(String pointid) {
		for (Map.Entry<String, String[]> entry : idMaps.entrySet()) {
			if (entry.getValue()[3].equals(pointid)) {
				return entry.getKey();
			}
		}
		return "";
	}

	public String getIDByWhere(String where) {
		JSONObject item = findWhere(where);
		return item == null ? "" : item.optString("id");
	}
}
