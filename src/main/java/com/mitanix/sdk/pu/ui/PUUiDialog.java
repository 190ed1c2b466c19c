/*
 * Builds a plain vertical layout of image then button in code and reports each user action through
 * UICallback as an int. The callback, not this class, decides what a click leads to, because
 * clicks do not close the dialog.
 */
package com.mitanix.sdk.pu.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Map;

/**
 * Shows a ui's drawable with a Close button. It reports 1 once shown, 3 when the image is
 * clicked, 2 when Close is clicked and 0 when the dialog is cancelled with Back.
 */
public class PUUiDialog {
	private final Context mContext;
	private final Map<String, String[]> idMaps;
	/**
	 * Replaced on every show, so hide and isShowing act on the latest dialog only.
	 */
	private Dialog dialog;

	public interface UICallback {
		void onResult(int clickRes);
	}

	public PUUiDialog(Context context, Map<String, String[]> idMaps) {
		this.mContext = context;
		this.idMaps = idMaps;
	}

	public boolean isShowing() {
		// False before the first show, when there is no dialog yet.
		return dialog != null && dialog.isShowing();
	}

	public void show(String uiid, final UICallback callback) {
		dialog = new Dialog(mContext);
		LinearLayout layout = new LinearLayout(mContext);
		layout.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(mContext);
		// The table's second field is a drawable name, looked up in the app's own package at show
		// time.
		image.setImageResource(mContext.getResources().getIdentifier(idMaps.get(uiid)[1], "drawable",
				mContext.getPackageName()));
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open after a click; the caller must call hide if it wants it
				// closed.
				callback.onResult(3);
			}
		});
		Button close = new Button(mContext);
		close.setText("Close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.onResult(2);
			}
		});
		layout.addView(image);
		layout.addView(close);
		dialog.setContentView(layout);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				callback.onResult(0);
			}
		});
		// 1 is reported after show returns, so the callback already sees isShowing as true.
		dialog.show();
		callback.onResult(1);
	}

	public void hide() {
		if (isShowing()) {
			// dismiss does not fire the cancel listener, so hiding never reports 0.
			dialog.dismiss();
		}
	}
}
