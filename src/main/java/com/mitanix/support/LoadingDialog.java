package com.mitanix.support;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The game's loading dialog; one at a time, shown and closed on the UI thread.
 */
public class LoadingDialog {
	private static ProgressDialog dialog;

	public static void openGameLoading(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog == null || !dialog.isShowing()) {
					dialog = ProgressDialog.show(activity, null, "Loading...", true, false);
				}
			}
		});
	}

	public static void closeGameLoading(Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				dialog = null;
			}
		});
	}
}
