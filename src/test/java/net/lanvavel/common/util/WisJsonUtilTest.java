/*
 * Checks the JSON helpers reached through WisUtils.JSON. It covers round trips of maps and bean
 * lists through a JSON string, nested objects parsed into WisModelData, and the decoding of
 * prefixed string values. Each test builds its input inline, so the tests share no state.
 */
package net.lanvavel.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lanvavel.common.shared.model.UserModelData;
import net.lanvavel.common.shared.model.WisModelData;

import org.junit.Test;

public class WisJsonUtilTest {

	@Test
	public void mapsBeansAndListsRoundTrip() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("name", "아무개");
		map.put("count", 3);
		Map<String, Object> back = WisUtils.JSON.toMap(WisUtils.JSON.toJsonString(map));
		assertEquals("아무개", back.get("name"));
		// The boxed 3 must equal the parsed value, so the count has to come back as an Integer,
		// not a Long or Double.
		assertEquals(3, back.get("count"));

		// Nested JSON objects and array elements come back as WisModelData, which is why both
		// casts below succeed.
		WisModelData nested = WisUtils.JSON.toBean("{\"user\":{\"id\":\"u1\"},\"rows\":[{\"n\":1}]}", WisModelData.class);
		assertEquals("u1", ((WisModelData) nested.get("user")).getString("id"));
		assertEquals(1, ((WisModelData) ((List<?>) nested.get("rows")).get(0)).getInteger("n").intValue());

		List<UserModelData> users = new ArrayList<UserModelData>();
		UserModelData user = new UserModelData();
		user.setUserId("0010");
		users.add(user);
		List<UserModelData> parsed = WisUtils.JSON.toBeanList(WisUtils.JSON.toJsonString(users), UserModelData.class);
		assertEquals("0010", parsed.get(0).getUserId());
		assertEquals("[a, 1]", WisUtils.JSON.toStringList("[\"a\",1]").toString());
	}

	@Test
	public void decodesTypedValues() {
		// Each value carries a type prefix before the colon: i gives an Integer, f a Float and s a
		// String. The decoded map holds the converted value without its prefix.
		Map<String, Object> decoded = WisUtils.JSON.toDecodedMap("{\"i\":\"i:12\",\"f\":\"f:1.5\",\"s\":\"s:abc\"}");
		assertEquals(Integer.valueOf(12), decoded.get("i"));
		assertEquals(Float.valueOf(1.5f), decoded.get("f"));
		assertEquals("abc", decoded.get("s"));
		// A prefix with nothing after it decodes to null, and text that is not JSON makes toBean
		// return null.
		assertNull(WisUtils.JSON.decodeJsonValue("i:"));
		assertNull(WisUtils.JSON.toBean("not json", WisModelData.class));
	}
}
