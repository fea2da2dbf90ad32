/*
 * Writes a user JSON into login cookies with putUser, checks how the encrypted text is split into
 * cookies, and reads it back through getUser from a request carrying those cookies.
 */
package cn.js.icode.common.utility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class CookieUtilityTest {

	@Test
	void putUserThenGetUser() {
		JSONObject user = new JSONObject();
		user.put("id", 1L);
		// Forty repetitions of the name make the encrypted text longer than one 1024-character
		// cookie, forcing a split.
		user.put("userName", "爱唱歌的小狐狸".repeat(40));
		MockHttpServletResponse response = new MockHttpServletResponse();
		CookieUtility.putUser(response, user, 3600);
		// the encrypted user is split over cookies of 1024 characters (and the next one is deleted), named under the domain
		assertEquals(3, response.getCookies().length);
		assertEquals(1024, response.getCookies()[0].getValue().length());
		assertEquals(3600, response.getCookies()[0].getMaxAge());
		assertEquals("js.cn", response.getCookies()[0].getDomain());

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setCookies(response.getCookies());
		// The round trip gives the same JSON text. A request with no cookies gives null.
		assertEquals(user.toJSONString(), CookieUtility.getUser(request).toJSONString());
		assertNull(CookieUtility.getUser(new MockHttpServletRequest()));
	}
}
