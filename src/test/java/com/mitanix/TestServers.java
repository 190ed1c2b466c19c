package com.mitanix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitanix.sdk.dataAnalyse.DataAnalyseManage;
import com.mitanix.standin.ServerStandIn;

import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowLog;

/**
 * Starts one server stand-in for the run, points the code's address settings at it and gives the
 * game 1001 its net config and PU data.
 */
public class TestServers {
	private static ServerStandIn server;

	public static synchronized ServerStandIn get() throws Exception {
		if (server == null) {
			server = new ServerStandIn();
			System.setProperty("xlcw.data.url", server.url("/data"));
			System.setProperty("xlcw.netconfig.url", server.url("/netconfig"));
			System.setProperty("xlcw.pu.url", server.url("/pu"));
			System.setProperty("xlcw.pay.test.url", server.url("/pay"));
			server.netConfigs.put("1001", "{\"rebate\":\"r1\",\"financial\":\"f1\",\"active\":\"a1\"}");
			server.puData.put("1001", "{\"limit\":2,\"where\":[{\"name\":\"shop\",\"id\":\"7\",\"level\":\"3\",\"ui\":\"1001|1002|1003\"}]}");
		}
		return server;
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	public static boolean await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/**
	 * Ends the analytics loops that earlier launches left running: each one stops at its next
	 * sleep. A launch after this runs one write loop and one upload loop, as the game does.
	 */
	public static void stopAnalyticsLoops() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (isAnalyticsLoop(thread)) {
				thread.interrupt();
			}
		}
	}

	/** True when every analytics loop is sleeping between passes, so none is in a pass. */
	public static boolean analyticsLoopsAsleep() {
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (isAnalyticsLoop(thread) && thread.getState() != Thread.State.TIMED_WAITING) {
				return false;
			}
		}
		return true;
	}

	private static boolean isAnalyticsLoop(Thread thread) {
		return thread.getClass().getName().startsWith(DataAnalyseManage.class.getName() + "$");
	}

	/** The messages sent to Unity so far, one "object.method(message)" each. */
	public static String unity() {
		StringBuilder sb = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			sb.append(item.msg).append('\n');
		}
		return sb.toString();
	}
}
