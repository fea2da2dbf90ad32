/*
 * Checks CommonMPI's static helpers. These are the dictionary lists given as KeyValue pairs,
 * attachment files kept under directory.stream by module and month, random strings and strictly
 * rising sequence ids, and the application URL, client IP and current user read from a
 * MockHttpServletRequest.
 */
package cn.js.icode.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.js.icode.common.config.Config;
import cn.js.icode.common.config.Constants;
import cn.js.icode.common.data.KeyValue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

class CommonMPITest {

	@Test
	void dictionaries() {
		List<KeyValue> sexes = CommonMPI.getSexList();
		// fastjson serialises KeyValue through getKey and getValue, so each entry becomes a {key,
		// value} object, with numeric keys for the sexes.
		assertEquals("[{\"key\":1,\"value\":\"男\"},{\"key\":2,\"value\":\"女\"}]", JSON.toJSONString(sexes));
		assertEquals("女", CommonMPI.getSexName(2));
		assertEquals(Boolean.TRUE, CommonMPI.getBooleanList().get(0).getKey());
		assertEquals("无效", CommonMPI.getActiveList().get(1).getValue());
		// flags start at 1: none, 0 and past the end have no name
		assertNull(CommonMPI.getSexName(null));
		assertNull(CommonMPI.getSexName(0));
		assertNull(CommonMPI.getSexName(3));
		assertTrue(CommonMPI.getDictionaryList(null).isEmpty());
	}

	@Test
	void attachFiles() throws Exception {
		Date dt = new Date();
		String id = String.valueOf(CommonMPI.generateSequenceId());
		CommonMPI.writeAttachFile("member", dt, id, "第一版".getBytes("UTF-8"));
		// A second write to the same id replaces the first content, which is why "v2" is read
		// back.
		CommonMPI.writeAttachFile("member", dt, id, "v2".getBytes("UTF-8"));
		String month = new java.text.SimpleDateFormat("yyyyMM").format(dt);
		// An attachment's path is directory.stream, then the module, then the month of the given
		// date as yyyyMM, then the id followed by ".dat".
		assertTrue(new File(Config.getProperty("directory.stream") + "/member/" + month + "/" + id + ".dat").exists());
		assertArrayEquals("v2".getBytes("UTF-8"), CommonMPI.readAttachFile("member", dt, id));
		assertTrue(CommonMPI.deleteAttachFile("member", dt, id));
		assertNull(CommonMPI.readAttachFile("member", dt, id));
		// Deleting an attachment that is already gone returns false, and reading it returns null.
		assertFalse(CommonMPI.deleteAttachFile("member", dt, id));
	}

	@Test
	void randomsAndSequence() {
		assertTrue(CommonMPI.getRandomString(16).matches("[0-9a-zA-Z]{16}"));
		assertTrue(CommonMPI.getRandomNumber(6).matches("[0-9]{6}"));
		long last = 0;
		// Ten thousand ids taken back to back must each exceed the last, so ids made within the
		// same millisecond still do not repeat.
		for (int i = 0; i < 10000; i++) {
			long id = CommonMPI.generateSequenceId();
			assertTrue(id > last);
			last = id;
		}
	}

	@Test
	void requestUrlIpAndUser() {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setServerName("icode.js.cn");
		request.setServerPort(8080);
		request.setContextPath("/app");
		// A non-default port is kept, and the context path is followed by a trailing slash.
		assertEquals("http://icode.js.cn:8080/app/", CommonMPI.getApplicationUrl(request));
		request.setScheme("https");
		request.setServerPort(443);
		request.setContextPath("");
		// With https on 443 the default port is left out, and an empty context path gives just
		// "/".
		assertEquals("https://icode.js.cn/", CommonMPI.getApplicationUrl(request));

		request.setRemoteAddr("10.0.0.9");
		request.addHeader("x-forwarded-for", "unknown");
		// A header whose value is "unknown" is skipped, falling back to the remote address.
		assertEquals("10.0.0.9", CommonMPI.getRequestIP(request));
		request.addHeader("Proxy-Client-IP", "10.0.0.1");
		// Once Proxy-Client-IP is present, it is preferred to the remote address.
		assertEquals("10.0.0.1", CommonMPI.getRequestIP(request));

		assertNull(CommonMPI.getJSONUser(request));
		JSONObject user = JSONObject.parseObject("{\"id\":7}");
		request.setAttribute(Constants.KEY_CURRENT_USER, user);
		// The current user is the request attribute under Constants.KEY_CURRENT_USER, returned as
		// the same object.
		assertEquals(user, CommonMPI.getJSONUser(request));
	}
}
