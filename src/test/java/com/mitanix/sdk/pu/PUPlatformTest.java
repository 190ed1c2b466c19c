/*
 * Drives the PU dialog through GameActivity.xlcwPU and xlcwShow and reads each outcome as the
 * newest Unity message. shown idles the main looper and takes the latest dialog, and click presses
 * its image or Close button and checks that it closed. The outcomes asserted are "3|pay|…" or
 * "3|share|…" for an image click, "2|…" for Close, and "0" for cancel or when no dialog shows.
 * Dialog counts and pointid mode carry over between calls, so the order of calls within a test
 * matters.
 */
package com.mitanix.sdk.pu;

import static com.mitanix.TestServers.await;
import static com.mitanix.TestServers.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.mitanix.TestServers;
import com.mitanix.hxct.GameActivity;
import com.mitanix.location.CityInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The PU dialog as the launcher drives it: entry point "shop" (id 7, level 3), uis 1001|1002|1003. */
@RunWith(RobolectricTestRunner.class)
public class PUPlatformTest {
	private GameActivity activity;

	@Before
	public void setUp() throws Exception {
		TestServers.get();
		CityInfo.cityInfo = null;
		activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		assertTrue(await(() -> unity().contains("NetWorkCallBack")));
		// The platform is one instance for the whole run; this ends a pointid mode left by another test.
		PUPlatform.getInstance().payFinish();
		// Idling runs whatever payFinish left on the main looper before a test begins.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String last() {
		String[] lines = unity().split("\n");
		// Only the newest message is compared, so each assert checks the action just before it.
		return lines[lines.length - 1];
	}

	private static Dialog shown() {
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog;
	}

	/** The dialog's image when button is false, its Close button when true. */
	private static View find(View view, boolean button) {
		// With button true any Button matches; with false only an ImageView that is not a Button.
		// The search is depth-first in child order and returns the first match, or null.
		if (view instanceof android.widget.Button == button && (button || view instanceof android.widget.ImageView)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), button);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void click(Dialog dialog, boolean button) {
		find(dialog.getWindow().getDecorView(), button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void clickingTheImageOfAnUnpaidPointAsksToPay() {
		activity.xlcwPU("shop", "5", "p1,p2", "5");
		click(shown(), false);
		// The pay result holds the point, entry id 7 and level 5, with a last part of 7 for p1.
		assertEquals("AudioMgr.XlcwPUCallback(3|pay|p1_7_5_7)", last());
	}

	@Test
	public void uisAreChosenByUnpaidPointsAndType() {
		activity.xlcwPU("shop", "5", "p2", "5");
		click(shown(), false);
		// For p2 alone, the last part becomes 6.
		assertEquals("AudioMgr.XlcwPUCallback(3|pay|p2_7_5_6)", last());

		activity.xlcwPU("shop", "5", "", "5");
		click(shown(), false);
		// An empty point list turns the image click into a share with ui 1003.
		assertEquals("AudioMgr.XlcwPUCallback(3|share|1003_7_5)", last());
	}

	@Test
	public void closeAndBackReportTwoAndZero() {
		activity.xlcwPU("shop", "3", "p1", "3");
		click(shown(), true);
		// Close at level 3 reports 2 with ui 1001, the entry id and the level. Cancel reports just
		// 0.
		assertEquals("AudioMgr.XlcwPUCallback(2|1001_7_3)", last());

		activity.xlcwPU("shop", "3", "p1", "3");
		Dialog dialog = shown();
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("AudioMgr.XlcwPUCallback(0)", last());
	}

	@Test
	public void nothingShowsBelowTheLevelForAnUnknownPlaceOrPastTheDailyLimit() {
		activity.xlcwPU("shop", "2", "p1", "2");
		// Level 2 is below shop's level 3, and "home" is not an entry point, so both answer 0 at
		// once with no dialog.
		assertEquals("AudioMgr.XlcwPUCallback(0)", last());
		activity.xlcwPU("home", "5", "p1", "5");
		assertEquals("AudioMgr.XlcwPUCallback(0)", last());

		activity.xlcwPU("shop", "5", "p1", "5");
		click(shown(), true);
		activity.xlcwPU("shop", "5", "p1", "5");
		Dialog second = shown();
		activity.xlcwPU("shop", "5", "p1", "5");
		// Two dialogs have been shown, so a third call answers 0 while the second is still open,
		// and again after it closes.
		assertEquals("AudioMgr.XlcwPUCallback(0)", last());
		click(second, true);
		activity.xlcwPU("shop", "5", "p1", "5");
		assertEquals("AudioMgr.XlcwPUCallback(0)", last());
	}

	@Test
	public void showByPointUsesTheSavedPayArgumentsUntilThePayFinishes() {
		activity.xlcwShow("p2", "shop", "4", 1);
		click(shown(), false);
		// A show by point pays with the place name where xlcwPU gives the id, and that pay stays
		// in use even for a later xlcwPU with p1.
		assertEquals("AudioMgr.XlcwPUCallback(3|pay|p2_shop_4_7)", last());
		activity.xlcwPU("shop", "5", "p1", "5");
		click(shown(), false);
		assertEquals("AudioMgr.XlcwPUCallback(3|pay|p2_shop_4_7)", last());

		PUPlatform.getInstance().payFinish();
		shadowOf(Looper.getMainLooper()).idle();
		activity.xlcwPU("shop", "5", "p1", "5");
		click(shown(), false);
		// After payFinish, xlcwPU pays with its own arguments again.
		assertEquals("AudioMgr.XlcwPUCallback(3|pay|p1_7_5_7)", last());

		activity.xlcwShow("p9", "shop", "4", 1);
		// Showing p9 gives 0 and no dialog.
		assertEquals("AudioMgr.XlcwPUCallback(0)", last());
	}
}
