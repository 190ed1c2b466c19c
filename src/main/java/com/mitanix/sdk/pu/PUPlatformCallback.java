package com.mitanix.sdk.pu;

import java.util.Map;

/**
 * Receives PU results: 0 nothing shown or dismissed, 2 closed, 3 the shown offer was taken,
 * 4 the raw PU data under "result".
 */
public interface PUPlatformCallback {
	void onResult(int mode, Map<String, String> map);
}
