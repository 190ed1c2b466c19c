/*
 * Launches GameActivity under Robolectric against the shared test server and checks the launch,
 * the request and requestint lookups, pay method, the one-second pay lock, handler messages, the
 * PU dialog, and the exit and loading dialogs. TestServers.unity reads the messages sent to Unity
 * from the log, and TestServers.await idles the main looper until the background fetches answer.
 */
package com.mitanix.hxct;

import static com.mitanix.TestServers.await;
import static com.mitanix.TestServers.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.fendedex.model.AppUtils;
import com.fendedex.model.ChargeCallback;
import com.mitanix.TestServers;
import com.mitanix.location.CityInfo;
import com.mitanix.sdk.dataAnalyse.Constant;
import com.mitanix.sdk.pu.PUPlatform;
import com.mitanix.standin.ServerStandIn;
import com.mitanix.support.XlcwBaseExport;
import com.mitanix.support.data.XlcwDataManager;
import com.mitanix.support.msgpush.MessagePush;
import com.mitanix.tools.base.XLocUtils;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private ServerStandIn server;

	@Before
	public void setUp() throws Exception {
		// Must run before any class with an address field loads, because those fields read their
		// system property once at class initialisation and would miss a later setProperty.
		server = TestServers.get();
		// Clears the static city an earlier test left, so each test starts without one.
		CityInfo.cityInfo = null;
	}

	private GameActivity start() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		// Waits until both network fetches started by the launch have answered, so later steps do
		// not race them.
		assertTrue(await(() -> unity().contains("NetWorkCallBack") && unity().contains("ActiveInfoCallBack")));
		return activity;
	}

	@Test
	public void onCreateRunsTheInitChainAndLifecycleMessages() throws Exception {
		// setup runs create, start and resume, which is why OnResumeCallBack(1) is expected.
		ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity activity = controller.get();
		assertTrue(await(() -> unity().contains("ActiveInfoCallBack") && unity().contains("NetWorkCallBack")));

		assertEquals("hxct_bugly", activity.bugly_id);
		assertEquals("1001", activity.gameid);
		assertEquals("google", activity.channelid);
		assertEquals("1.0", activity.version);
		assertEquals("hxct", activity.version_arg);
		assertEquals("1001", MessagePush.gameid);
		// The analytics record carries the same uid that XlcwBaseExport stores.
		assertEquals(XlcwBaseExport.getUid(activity), Constant.data_uid[1]);
		// The data address reached Constant because TestServers set its property before Contants
		// loaded.
		assertEquals(server.url("/data"), Constant.sendHttpAddress);
		String sent = unity();
		assertTrue(sent.contains("AudioMgr.MusicCallBack(1)"));
		// The rebate, financial and active entries the server holds for game 1001 (r1, f1, a1)
		// each reach Unity through a method of their own.
		assertTrue(sent.contains("AudioMgr.RebateCallBack(r1)"));
		assertTrue(sent.contains("AudioMgr.MoneyActivityCallBack(f1)"));
		assertTrue(sent.contains("AudioMgr.ActiveInfoCallBack(a1)"));
		// The PU reply is passed on unparsed, so the message carries the server's JSON text
		// exactly.
		assertTrue(sent.contains("AudioMgr.NetWorkCallBack(" + server.puData.get("1001") + ")"));
		assertTrue(sent.contains("AudioMgr.OnResumeCallBack(1)"));

		controller.pause();
		assertTrue(unity().contains("AudioMgr.OnPauseCallBack(1)"));
	}

	@Test
	public void offlineStartHandsTheSavedCityToExportPuAndLocation() throws Exception {
		Context app = org.robolectric.RuntimeEnvironment.getApplication();
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		// With no active network, isConnected is false and no fetch starts, so this launch is not
		// awaited.
		cm.setActiveNetworkInfo(null);
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();

		// Offline, the province reads "-1" and the city "0". The same pair seen through export,
		// request, PUPlatform and XLocUtils shows one result is handed to all of them.
		assertEquals("-1", XlcwBaseExport.unity_request(activity, "province"));
		assertEquals("0", activity.request("city"));
		assertEquals("-1", PUPlatform.getInstance().provinceid);
		assertEquals("0", XLocUtils.city);
		assertEquals(0, activity.requestint("net"));
	}

	@Test
	public void requestAndRequestintAnswerByName() throws Exception {
		GameActivity activity = start();
		// The subscriber id is set after the launch, yet requestint("mno") follows it and gives 2.
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460011234567890");

		String uid = activity.request("uid");
		// A UUID without its four dashes is 32 characters; the second call returns the stored
		// value.
		assertEquals(32, uid.length());
		assertEquals(uid, activity.request("uid"));
		assertEquals("1001", activity.request("gameid"));
		assertEquals("google", activity.request("channelid"));
		assertEquals("1.0", activity.request("version"));
		assertEquals("hxct", activity.request("version_arg"));
		// Unknown names give "" from request and -1 from requestint.
		assertEquals("", activity.request("nothing"));
		assertEquals(2, activity.requestint("mno"));
		assertEquals(1, activity.requestint("net"));
		assertEquals(-1, activity.requestint("nothing"));
	}

	@Test
	public void payMethodIsKeptAndOperatorRead() throws Exception {
		GameActivity activity = start();
		// Before any change, the method reads PAYMETHOD_OTHER.
		assertEquals(GameActivity.PAYMETHOD_OTHER, activity.PayMethod());
		activity.ChangePayMethod(GameActivity.PAYMETHOD_THIRD);
		assertEquals(GameActivity.PAYMETHOD_THIRD, activity.PayMethod());
		// After ChangePayMethod(2), the method reads PAYMETHOD_OTHER again.
		activity.ChangePayMethod(2);
		assertEquals(GameActivity.PAYMETHOD_OTHER, activity.PayMethod());

		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId("460030000000000");
		// MNO's answer follows the new subscriber id, here 3.
		assertEquals(3, activity.MNO("ignored"));
	}

	@Test
	public void canPayLocksForOneSecond() throws Exception {
		GameActivity activity = start();
		// The first call is allowed and snapshots "0_0" because nothing has been paid yet.
		assertTrue(activity.can_pay("p1", "shop", "3", 1));
		assertEquals("0_0", activity.curSumAndCount);
		assertFalse(activity.can_pay("p2", "shop", "3", 1));
		// At 999 ms the lock still holds, and one more millisecond lifts it. So refused calls do
		// not push the lock forward; it counts from the allowed call.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertFalse(activity.can_pay("p2", "shop", "3", 1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(activity.can_pay("p2", "shop", "3", 1));
		// The allowed call records its point id.
		assertEquals("p2", activity.pointid);
	}

	@Test
	public void handlerShowsToastsAndSavesFinishedPayments() throws Exception {
		GameActivity activity = start();
		activity.handler.obtainMessage(GameActivity.HANDLER_TOAST, "hello").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		int shown = ShadowToast.shownToastCount();
		// Messages "1" and "0" show no toast, so the count stays the same.
		activity.handler.obtainMessage(GameActivity.HANDLER_TOAST, "1").sendToTarget();
		activity.handler.obtainMessage(GameActivity.HANDLER_TOAST, "0").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown, ShadowToast.shownToastCount());

		// A null amount saves nothing. "1.5" gives 0 + 1.5, which is not whole and so is stored as
		// "1.5", with the count at 1.
		activity.handler.obtainMessage(GameActivity.HANDLER_PAY_FINISHED, 1, 0, null).sendToTarget();
		activity.handler.obtainMessage(GameActivity.HANDLER_PAY_FINISHED, 1, 0, "1.5").sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1.5_1", XlcwDataManager.read(activity));
	}

	@Test
	public void payingAPointClosesThePuDialogAndCountsOnlyAPaidResult() throws Exception {
		GameActivity activity = start();
		// Level 3 meets the level the shop entry asks for in the server's PU data, so a dialog
		// appears once the looper idles.
		activity.xlcwShow("p1", "shop", "3", 1);
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog pu = ShadowDialog.getLatestDialog();
		assertTrue(pu.isShowing());

		// The unpaid store answers 0: the PU dialog closes, and the next payment's snapshot counts nothing.
		activity.pay("p1", "shop", "3", 1);
		shadowOf(Looper.getMainLooper()).idle();
		// Paying closes the PU dialog even though the store result is not a payment.
		assertFalse(pu.isShowing());
		// Waits out the one-second pay lock before the second pay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		activity.pay("p1", "shop", "3", 1);
		shadowOf(Looper.getMainLooper()).idle();
		// A failed store result adds nothing to the sum or the count.
		assertEquals("0_0", activity.request("sumandcount"));
		// Reflection reaches the charge callback registered in AppUtils so the test can report a
		// paid result.
		Field registered = AppUtils.class.getDeclaredField("chargeCallback");
		registered.setAccessible(true);
		((ChargeCallback) registered.get(null)).callback(true, "gem_6", "payload");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// can_pay takes a fresh snapshot. A sum of 6 is whole, so XlcwDataManager writes "6"
		// rather than "6.0", giving "6_1".
		assertTrue(activity.can_pay("p2", "shop", "3", 1));
		assertEquals("6_1", activity.request("sumandcount"));
	}

	@Test
	public void exitDialogFinishesOnOk() throws Exception {
		GameActivity activity = start();
		activity.dialog_Exit();
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Pressing OK calls finish.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void setNetArgsFetchesThePuDataAgain() throws Exception {
		GameActivity activity = start();
		activity.setNetArgs("12");
		// Splitting with limit -1 keeps the trailing empty part, so two occurrences give 3 parts:
		// the launch's fetch plus the one setNetArgs triggers.
		assertTrue(await(() -> unity().split("NetWorkCallBack", -1).length == 3));
	}

	@Test
	public void loadingDialogOpensAndCloses() throws Exception {
		GameActivity activity = start();
		activity.openGameLoading();
		shadowOf(Looper.getMainLooper()).idle();
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Closing dismisses the same dialog that opening showed.
		activity.closeGameLoading();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}
}
