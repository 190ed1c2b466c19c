package com.mitanix.hxct;

import android.os.Bundle;

/**
 * The launcher: it restores the packed assets through Main, then runs XlcwBaseActivity's init
 * chain. The game's own screens live in the Unity scene, so the abstract hooks do nothing here.
 */
public class GameActivity extends XlcwBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Main.onCreate(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void gamePause() {
	}

	@Override
	public void sdkLogin() {
	}

	@Override
	public void dialog_Exit() {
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
	}
}
