/*
 * Checks BaseUtils helpers under Robolectric: fixed-width args, character replacing, local text
 * storage and posting to the shared test server.
 */
package com.mitanix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.mitanix.TestServers;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseUtilsTest {

	@Test
	public void argsArePaddedWithZerosOrCut() {
		// Short text is padded on the right with zeros to the width: "12" at width 5 becomes
		// "12000".
		assertEquals("12000", BaseUtils.setArg("12", 5));
		// Longer text keeps its first five characters.
		assertEquals("12345", BaseUtils.setArg("1234567", 5));
		assertEquals("a_b_c", BaseUtils.replace("a,b,c", ',', '_'));
	}

	@Test
	public void savedTextIsReadBackAndAMissingFileGivesEmpty() {
		Context context = RuntimeEnvironment.getApplication();
		BaseUtils.save2Local(context, "saved", "第一");
		BaseUtils.save2Local(context, "saved", "第二");
		// A second save under the same name replaces the first.
		assertEquals("第二", BaseUtils.getLocalData(context, "saved"));
		assertEquals("", BaseUtils.getLocalData(context, "missing"));
	}

	@Test
	public void aPostAnswersTheBodyOnlyFor200() throws Exception {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("appid", "1001"));
		params.add(new BasicNameValuePair("PointID", "p1"));
		String order = BaseUtils.request_post(TestServers.get().url("/pay"), params, 5000);
		assertEquals("p1", new org.json.JSONObject(order).getJSONObject("payinfo").getString("PointID"));
		// A path the server does not answer with 200 makes request_post give null instead of a
		// body.
		assertNull(BaseUtils.request_post(TestServers.get().url("/unknown"), params, 5000));
	}
}
