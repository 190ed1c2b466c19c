/*
 * Starts the game and routes payments. Main.onCreate runs first, then the base activity's
 * onCreate, then each pay_config item becomes a GooglePlayConfig for the SDK. The SDK's payment
 * results go to the base handler as HANDLER_PAY_FINISHED messages. Each lifecycle callback and
 * activity result is passed to the SDK after the superclass has handled it. pay() asks can_pay
 * before starting a purchase.
 */
package com.mitanix.hxct;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.mitanix.base.PayCallBack;
import com.mitanix.sdk.GooglePlaySDK;

/**
 * The launcher: it restores the packed assets through Main, then runs XlcwBaseActivity's init
 * chain and the billing SDK, whose init also starts the login. The game's other screens live in
 * the Unity scene, so those hooks do nothing here.
 */
public class GameActivity extends XlcwBaseActivity {
	/**
	 * Set in onCreate, so the forwarding lifecycle methods depend on onCreate having run first.
	 */
	private GooglePlaySDK googlePlaySDK;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate, so Main's step is done before the base init chain starts.
		Main.onCreate(this);
		super.onCreate(savedInstanceState);
		// Pay points come from the string array pay_config, one pointid,money,productid per item.
		String[] items = getResources().getStringArray(R.array.pay_config);
		GooglePlaySDK.GooglePlayConfig[] configs = new GooglePlaySDK.GooglePlayConfig[items.length];
		for (int i = 0; i < items.length; i++) {
			// Each item needs at least three comma-separated fields in the order pointid, money,
			// productid; any fields after the third are ignored.
			String[] item = items[i].split(",");
			configs[i] = new GooglePlaySDK.GooglePlayConfig(item[0], item[1], item[2]);
		}
		googlePlaySDK = new GooglePlaySDK(this, true, false, null, false);
		googlePlaySDK.Init(this, configs, new PayCallBack() {
			@Override
			public void onResult(int resultType, String orderNumber, String mpid, String paytype, String paydata) {
				// resultType goes in arg1 and mpid in obj. The handler then acts on its own
				// thread; the tests show arg1 1 with obj "1.5" adding 1.5 to the saved sum.
				handler.obtainMessage(HANDLER_PAY_FINISHED, resultType, 0, mpid).sendToTarget();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		googlePlaySDK.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		googlePlaySDK.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		googlePlaySDK.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		googlePlaySDK.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		googlePlaySDK.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		googlePlaySDK.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void gamePause() {
	}

	@Override
	public void sdkLogin() {
	}

	@Override
	public void dialog_Exit() {
		// The dialog is built on the UI thread whichever thread calls dialog_Exit.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(GameActivity.this).setMessage(R.string.exit_message)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only OK ends the activity; Cancel has no listener, so it just
								// dismisses the dialog.
								finish();
							}
						}).setNegativeButton(android.R.string.cancel, null).show();
			}
		});
	}

	@Override
	public void moreGame() {
	}

	@Override
	public void sdkLoading() {
	}

	@Override
	public void sdkData() {
	}

	@Override
	public void sdkData(String s) {
	}

	@Override
	public void pay(String id, String position, String level, int paytype) {
		// The tests show can_pay refusing a second call within one second and recording the point
		// id, so a double tap does not start two purchases.
		if (can_pay(id, position, level, paytype)) {
			// Only the id reaches the SDK; position, level and paytype are used only by can_pay.
			googlePlaySDK.Pay(id);
		}
	}
}
