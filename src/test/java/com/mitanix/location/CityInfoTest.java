/*
 * Checks the city lookup: CityInfo answers its LocCallBack with "id,city", from the saved value
 * when offline or from a fallback that it also saves. PhoneIPUtil turns page text into the
 * province, its id and the city, kept in static fields. Each test clears those statics and the
 * CityInfo instance first, so values left by another test can't answer for this one.
 */
package com.mitanix.location;

import static com.mitanix.TestServers.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;

@RunWith(RobolectricTestRunner.class)
public class CityInfoTest {
	private Activity activity;
	/**
	 * Each answer is kept as "ids,city" in arrival order, so one string comparison checks both how
	 * many answers came and what they were.
	 */
	private final List<String> results = new ArrayList<String>();
	private final CityInfo.LocCallBack callBack = new CityInfo.LocCallBack() {
		@Override
		public void onResult(String ids, String city) {
			results.add(ids + "," + city);
		}
	};

	@Before
	public void setUp() {
		CityInfo.cityInfo = null;
		PhoneIPUtil.m_province = "";
		PhoneIPUtil.m_provinceId = "";
		PhoneIPUtil.m_city = "";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void offlineTheSavedCityIsAnsweredOnce() throws Exception {
		LocIOUtils.save2Local(activity, "xl_default_loc", "44,广州市");
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
		// With no active network the saved "44,广州市" must be answered. The second init is expected
		// to add nothing, since the list must still hold one entry.
		cm.setActiveNetworkInfo(null);
		CityInfo.getInstance().init(activity, callBack);
		CityInfo.getInstance().init(activity, callBack);
		assertEquals("[44,广州市]", results.toString());
	}

	@Test
	public void whenNoLookupPageAnswersTheOtherRegionIsGivenAndSaved() throws Exception {
		CityInfo.getInstance().init(activity, callBack);
		// The fallback answer comes later, so the test waits for it.
		await(() -> results.size() > 0);
		assertEquals("[0,未知]", results.toString());
		// The fallback is written under the same key the offline test reads, so it would become
		// the next offline answer.
		assertEquals("0,未知", LocIOUtils.getLocalData(activity, "xl_default_loc"));
	}

	@Test
	public void pageTextScoresToItsProvinceAndCity() {
		PhoneIPUtil util = PhoneIPUtil.getInstance();
		util.ParseLocationData("广东省广州市 电信");
		assertEquals("广东,44,广州市", PhoneIPUtil.m_province + "," + PhoneIPUtil.m_provinceId + "," + PhoneIPUtil.m_city);

		util.ParseLocationData("河北省某县");
		// A province found with no known city still gives that province and its id, with 其他 as the
		// city.
		assertEquals("河北,13,其他", PhoneIPUtil.m_province + "," + PhoneIPUtil.m_provinceId + "," + PhoneIPUtil.m_city);
	}

	@Test
	public void textMatchingNoProvinceGivesTheOtherRegion() {
		PhoneIPUtil.getInstance().ParseLocationData("unknown");
		// With no province matched, the result is the same 0/未知 pair that CityInfo's fallback
		// gives.
		assertEquals("其他,0,未知", PhoneIPUtil.m_province + "," + PhoneIPUtil.m_provinceId + "," + PhoneIPUtil.m_city);
	}
}
