/*
 * Drives analytics by hand: EventData calls are buffered, buffDataWrite puts the buffer in a disk
 * file, sendDataServer posts the waiting files, and received counts what reached the server's
 * events. setUp starts the launcher and waits until it has reported to Unity and the analytics
 * loops sleep, so posts come from the calls each test makes. DiskFileConfigManage.isCanNeedServer
 * tells whether a file still waits to be sent.
 */
package com.mitanix.sdk.dataAnalyse;

import static com.mitanix.TestServers.await;
import static com.mitanix.TestServers.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mitanix.TestServers;
import com.mitanix.hxct.GameActivity;
import com.mitanix.location.CityInfo;
import com.mitanix.sdk.dataAnalyse.DataManage.DiskData;
import com.mitanix.sdk.dataAnalyse.DataManage.DiskFileConfigManage;
import com.mitanix.standin.ServerStandIn;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Analytics as the launcher starts it, posting to the server stand-in's /data. */
@RunWith(RobolectricTestRunner.class)
public class DataAnalyseManageTest {
	private ServerStandIn server;
	private DataAnalyseManage manage;

	@Before
	public void setUp() throws Exception {
		server = TestServers.get();
		CityInfo.cityInfo = null;
		TestServers.stopAnalyticsLoops();
		Robolectric.buildActivity(GameActivity.class).setup();
		assertTrue(await(() -> unity().contains("NetWorkCallBack")));
		assertTrue(await(TestServers::analyticsLoopsAsleep));
		manage = DataAnalyseManage.getInstance();
	}

	private int received(String text) {
		int count = 0;
		for (String event : server.events) {
			// A limit of -1 keeps trailing empty pieces, so pieces minus one counts every
			// occurrence, even at the end of a record. For example, "a,x,b,x" split on "x" gives
			// three pieces, so the count is 2. Pattern.quote makes quotes and dots literal.
			count += event.split(java.util.regex.Pattern.quote(text), -1).length - 1;
		}
		return count;
	}

	private void flushAndSend() {
		// The buffer must be written to disk first, because the send posts what the files hold;
		// the reverse order would leave new events unsent until the next pass.
		manage.buffDataWrite();
		manage.sendDataServer();
	}

	@Test
	public void eventsAreWrittenZippedAndPosted() throws Exception {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Map<String, String> values = new HashMap<String, String>();
		values.put("stage", "12");
		EventData.getInstance().custom("level_up", values);
		EventData.getInstance().pay("p1", "6", "1", "0", "google");
		flushAndSend();

		assertTrue(await(() -> received("level_up") > 0 && received("\"action\":\"pay\"") > 0));
		String all = String.join("", server.events);
		assertTrue(all.contains("\"action\":\"custom\""));
		assertTrue(all.contains("\"action\":\"pay\""));
		assertTrue(all.contains("\"action\":\"login\""));
		assertTrue(all.contains("\"appid\":\"1001\""));
		assertTrue(all.contains("\"uid\":\"" + Constant.data_uid[1] + "\""));
		// After a successful post no file is left waiting.
		assertTrue(!DiskFileConfigManage.getInstance().isCanNeedServer());
	}

	@Test
	public void aFailedPostKeepsTheFileForTheNextPass() throws Exception {
		String address = Constant.sendHttpAddress;
		// /missing answers 404, so the post fails. The event must then stay in the start file and
		// not be counted as received. The finally block restores the address for later tests.
		manage.setHttpAddress(server.url("/missing"));
		try {
			EventData.getInstance().custom("kept_event", new HashMap<String, String>());
			flushAndSend();
			DiskFileConfigManage files = DiskFileConfigManage.getInstance();
			assertTrue(files.isCanNeedServer());
			assertTrue(DiskData.readBuffDataToDisk(files.getFileName(files.m_startFileIndex)).contains("kept_event"));
			assertEquals(0, received("kept_event"));
		} finally {
			manage.setHttpAddress(address);
		}
		// Once the address is back, one more pass sends the kept file. A count of exactly 1 shows
		// the event was neither lost nor sent twice.
		manage.sendDataServer();
		assertEquals(1, received("kept_event"));
	}

	@Test
	public void aRejectedFileIsKeptWhenTheNextFileIsAccepted() throws Exception {
		// Flushing first clears what start-up left, so the first post the local server below sees
		// is the file of "rejected" events.
		flushAndSend();
		AtomicInteger posts = new AtomicInteger();
		HttpServer judge = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		judge.createContext("/", exchange -> {
			// Only the first post gets status 1 and every later one gets status 0, so exactly one
			// file is turned down.
			byte[] answer = (posts.getAndIncrement() == 0 ? "{\"status\":1}" : "{\"status\":0}").getBytes();
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		judge.start();
		String address = Constant.sendHttpAddress;
		manage.setHttpAddress("http://127.0.0.1:" + judge.getAddress().getPort() + "/data");
		try {
			// The test expects MAX_DATA_NUMBER events to fill one file, so "accepted" goes into
			// the next file, which is the one accepted.
			for (int i = 0; i < DiskFileConfigManage.MAX_DATA_NUMBER; i++) {
				EventData.getInstance().custom("rejected", new HashMap<String, String>());
			}
			EventData.getInstance().custom("accepted", new HashMap<String, String>());
			flushAndSend();
		} finally {
			manage.setHttpAddress(address);
			judge.stop(0);
		}
		manage.sendDataServer();
		// All MAX_DATA_NUMBER rejected events arrive in the final pass, which shows the rejected
		// file was kept even though a later file succeeded.
		assertEquals(DiskFileConfigManage.MAX_DATA_NUMBER, received("rejected"));
	}

	@Test
	public void onlyAResumeAfterThirtySecondsLogsInAgain() throws Exception {
		flushAndSend();
		// The baseline already includes the start-up login, so only logins added from here on are
		// measured.
		int logins = received("\"action\":\"login\"");
		manage.pause();
		manage.resume();
		flushAndSend();
		assertEquals(logins, received("\"action\":\"login\""));

		manage.pause();
		// Moving startTime 31000 ms back, between pause and resume, makes the gap longer than
		// thirty seconds. This resume must add one login, while the immediate pair above adds
		// none.
		manage.startTime -= 31000;
		manage.resume();
		flushAndSend();
		assertEquals(logins + 1, received("\"action\":\"login\""));
	}
}
