package com.mitanix.hxct;

import com.mitanix.TestServers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in Robolectric, its host here: the launcher is created and driven to resumed
 * against the server stand-in, and what it sent to Unity is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void start() throws Exception {
		TestServers.get();
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		TestServers.await(() -> TestServers.unity().contains("NetWorkCallBack")
				&& TestServers.unity().contains("ActiveInfoCallBack"));
		System.out.println("Started " + activity.getClass().getName() + " game " + activity.gameid
				+ ", channel " + activity.channelid + ", version " + activity.version);
		System.out.print(TestServers.unity());
	}
}
