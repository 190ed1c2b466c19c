package com.mitanix.sdk;

import static com.mitanix.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;

import com.mitanix.TestServers;
import com.mitanix.base.OtherUtils;
import com.mitanix.base.PayCallBack;
import com.mitanix.base.PayConfig;
import com.mitanix.standin.ServerStandIn;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The billing SDK wrapper as a game's activity uses it, against the unpaid billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GooglePlaySDKTest {
	private Activity activity;
	private GooglePlaySDK sdk;
	private final List<String> payResults = new ArrayList<String>();
	private final List<String> sdkResults = new ArrayList<String>();

	private final PayCallBack payCallBack = new PayCallBack() {
		@Override
		public void onResult(int resultType, String orderNumber, String money, String payMethod, String data) {
			payResults.add(resultType + "," + orderNumber + "," + money + "," + payMethod + "," + data);
		}
	};

	private final GooglePlaySDK.GoogleSDKCallBack sdkCallBack = new GooglePlaySDK.GoogleSDKCallBack() {
		@Override
		public void callback(int type, boolean isSuccessed, Object data) {
			sdkResults.add(type + "," + isSuccessed + "," + data);
		}
	};

	@Before
	public void setUp() throws Exception {
		// Before OtherUtils loads, which reads the order-info address once.
		TestServers.get();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = new GooglePlaySDK(activity, true, false, sdkCallBack, true);
		sdk.Init(activity, new PayConfig[] { new GooglePlaySDK.GooglePlayConfig("p0", "1", "") }, payCallBack, true);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void anEmptyProductIsRefusedAndAnUnknownPointIgnored() {
		sdk.Pay("p0");
		idle();
		assertEquals("Sorry, the item is not available", ShadowToast.getTextOfLatestToast());
		assertEquals("0,1,1,GooglePlay,", payResults.get(0));

		sdk.Pay("unknown");
		idle();
		assertEquals(1, payResults.size());
	}

	@Test
	public void loginRunsThreeSecondsAfterInitAndFailsQuietly() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
		assertNull(ShadowToast.getLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertTrue(org.robolectric.shadows.ShadowLog.getLogsForTag("xlcw").stream()
				.anyMatch(item -> item.msg.equals("login result:false ")));
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void shareAndAdsReportTheirResults() {
		long before = System.currentTimeMillis();
		sdk.FBShare("title", "text", "http://127.0.0.1/i.png", "http://127.0.0.1/");
		String[] share = sdkResults.get(0).split(",");
		assertEquals("1", share[0]);
		assertEquals("false", share[1]);
		assertTrue(Long.parseLong(share[2]) >= before);

		assertFalse(sdk.isADEnabled());
		sdk.showAD();
		assertEquals("0,false,AdBuy failed!", sdkResults.get(1));
	}

	@Test
	public void aMissingObbAsksForADownloadWhichFails() {
		sdk.checkObb(activity, sdkCallBack);
		idle();
		AlertDialog tips = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(tips.isShowing());
		tips.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("3,false,Failed to download", sdkResults.get(0));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aPresentObbIsReportedAtOnce() throws Exception {
		String pack = activity.getPackageName();
		File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + pack + "/main.1." + pack + ".obb");
		assertTrue(obb.getParentFile().mkdirs() && obb.createNewFile());
		sdk.checkObb(activity, sdkCallBack);
		assertEquals("2,true,obb exist", sdkResults.get(0));
	}

	@Test
	public void theOrderInfoRequestPostsThePointAndParsesTheOrder() throws Exception {
		ServerStandIn server = TestServers.get();
		final List<Object[]> answers = new ArrayList<Object[]>();
		OtherUtils.PayRequestListener listener = new OtherUtils.PayRequestListener() {
			@Override
			public Boolean onResult(int resultType, String orderNumber, JSONObject pay_info, String msg) {
				answers.add(new Object[] { resultType, orderNumber, pay_info, msg });
				return true;
			}
		};
		sdk.mOtherUtils.Request_OrderInfo("u1", "1001", "1.0", "google", "hxct", "p1", "6.5", "shop", "3", listener);
		assertTrue(await(() -> answers.size() == 1));
		assertEquals(OtherUtils.PayRequestListener.RESULT_SUCCESS, answers.get(0)[0]);
		assertEquals(11, ((String) answers.get(0)[1]).length());
		assertEquals("650", ((JSONObject) answers.get(0)[2]).getString("payfee"));
		Map<String, String> order = server.orders.get(server.orders.size() - 1);
		assertEquals("p1", order.get("PointID"));
		assertEquals("1001", order.get("appid"));
		assertEquals("GooglePlay", order.get("channelid"));

		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(null);
		sdk.mOtherUtils.Request_OrderInfo("u1", "1001", "1.0", "google", "hxct", "p1", "6", "shop", "3", listener);
		assertEquals(OtherUtils.PayRequestListener.RESULT_FAIL, answers.get(1)[0]);
		assertEquals("支付失败！网络未连接", answers.get(1)[3]);
	}

	@Test
	public void theWaitDialogClosesWithTheResult() {
		sdk.mOtherUtils.showDialog();
		idle();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		sdk.mOtherUtils.CallBack_CloseDialg(1, "12345678901", "6", "GooglePlay", "");
		idle();
		assertFalse(wait.isShowing());
		assertEquals("1,12345678901,6,GooglePlay,", payResults.get(0));
	}

	@Test
	public void thirdPartyPayIsUsedOnlyForAListedImsi() {
		String result = "{\"data\":{\"google\":\"46001#46003\"}}";
		assertTrue(sdk.mOtherUtils.isUseThird(result, "46003", "google"));
		assertFalse(sdk.mOtherUtils.isUseThird(result, "46002", "google"));
		assertFalse(sdk.mOtherUtils.isUseThird(result, "46003", "other"));
	}
}
