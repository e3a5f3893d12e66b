/*
 * Feeds reply strings to ZIJsonFactory.getResponseFromJson and checks the code, message, time and
 * data it returns, with the data's type chosen by the objId field. The last test checks how
 * ObjectMapper turns JSON numbers into float fields.
 */
package com.bu54.net.zjson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bu54.bean.StudyInfo;
import com.bu54.net.vo.AreaResponse;
import com.bu54.net.vo.ConfigVO;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply envelope parsed into the VO its objId names. */
@RunWith(RobolectricTestRunner.class)
public class ZIJsonFactoryTest {

	@Test
	public void listDataBecomesTheObjIdsElementClass() {
		ZJsonResponse<List<AreaResponse>> reply = ZIJsonFactory.getResponseFromJson("{\"code\":2001,\"msg\":\"成功\","
				+ "\"objId\":\"AreaResponse\",\"time\":1700000000000,\"data\":[{\"id\":310000,\"parent_id\":86,"
				+ "\"city\":\"上海市\",\"city_code\":310000,\"price_rate\":1.2},{\"id\":\"bad\",\"city\":\"天津市\"}]}");
		// Each list element becomes an AreaResponse. city_code comes back as 310000, and
		// price_rate becomes exactly BigDecimal 1.2.
		assertEquals(Integer.valueOf(2001), reply.getCode());
		assertEquals(1700000000000L, reply.getTime());
		List<AreaResponse> areas = reply.getData();
		assertEquals(2, areas.size());
		assertEquals(310000, areas.get(0).getId());
		assertEquals("310000", areas.get(0).getCity_code().toString());
		assertEquals(new BigDecimal("1.2"), areas.get(0).getPrice_rate());
		// A value of the wrong JSON type leaves only that field unset.
		assertEquals(0, areas.get(1).getId());
		assertEquals("天津市", areas.get(1).getCity());
	}

	@Test
	public void objectAndStringDataAndMissingObjId() {
		ZJsonResponse<ConfigVO> config = ZIJsonFactory.getResponseFromJson(
				"{\"code\":2001,\"objId\":\"ConfigVO\",\"data\":{\"ifkq\":1}}");
		assertEquals(1, config.getData().getIfkq());
		ZJsonResponse<String> version = ZIJsonFactory.getResponseFromJson(
				"{\"code\":2001,\"objId\":\"String\",\"data\":\"20261201\"}");
		assertEquals("20261201", version.getData());
		// With no objId, list data is not converted, and the response holds an empty list.
		ZJsonResponse<List<?>> untyped = ZIJsonFactory.getResponseFromJson("{\"code\":2001,\"data\":[{\"a\":1}]}");
		assertTrue(untyped.getData().isEmpty());
		// A failure reply with no data still gives its code and message.
		ZJsonResponse<Object> refused = ZIJsonFactory.getResponseFromJson("{\"code\":5001,\"msg\":\"密码错误\"}");
		assertEquals("密码错误", refused.getMsg());
		// An empty string gives null, not an empty response.
		assertNull(ZIJsonFactory.getResponseFromJson(""));
	}

	/** A JSON number fills a float field, whether it comes as a decimal or a whole number. */
	@Test
	public void numbersFillFloatFields() throws Exception {
		// convertValue takes an org.json JSONObject directly. The whole number 2 fills type3 as
		// 2.0.
		StudyInfo info = new ObjectMapper().convertValue(new JSONObject("{\"type2\":1.5,\"type3\":2}"), StudyInfo.class);
		assertEquals(1.5f, info.getType2(), 0f);
		assertEquals(2f, info.getType3(), 0f);
	}
}
