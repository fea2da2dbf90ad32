/*
 * Runs the whole service on a random port and drives it with java.net.http requests. The tests
 * cover the permission filter's redirects, the download servlet, the DDoS filter's session,
 * referer and rate rules, the argument resolvers for the current user and for form or JSON
 * entities, and the operation-log aspect's console output. A login is faked by writing
 * CookieUtility cookies into a mock response and replaying them as one Cookie header.
 */
package cn.js.icode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cn.js.icode.common.config.Config;
import cn.js.icode.common.utility.CookieUtility;

import com.alibaba.fastjson.JSONObject;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.mock.web.MockHttpServletResponse;

/** the service on a real port, with the controller of the tests */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class WebTest {

	@LocalServerPort
	int port;

	/**
	 * This client has no cookie handler, so each call carries only the headers passed in. It also
	 * follows no redirects by default, so a 302 comes back to the test as it is.
	 */
	HttpClient client = HttpClient.newHttpClient();

	/** the login cookies that CookieUtility.putUser writes */
	static String login(long id, String userName) {
		JSONObject user = new JSONObject();
		user.put("id", id);
		user.put("userName", userName);
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The max age does not matter here, because only the names and values are replayed.
		CookieUtility.putUser(response, user, 3600);
		// A user may be written over several cookies, so each one is joined as name=value with ";
		// ", which is the form of a single Cookie request header.
		return Arrays.stream(response.getCookies()).map(c -> c.getName() + "=" + c.getValue()).collect(Collectors.joining("; "));
	}

	HttpResponse<String> get(String path, String... headers) throws Exception {
		return get(client, path, headers);
	}

	/**
	 * Headers come as name, value pairs. HttpRequest.Builder.headers rejects an empty or odd list,
	 * which is why it is called only when there are some.
	 */
	HttpResponse<String> get(HttpClient c, String path, String... headers) throws Exception {
		HttpRequest.Builder b = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path));
		if (headers.length > 0)
			b.headers(headers);
		return c.send(b.build(), HttpResponse.BodyHandlers.ofString());
	}

	@Test
	void permissionFilter() throws Exception {
		HttpResponse<String> r = get("/a.do");
		assertEquals(302, r.statusCode());
		// With no login, the filter redirects to the configured console root, the same value
		// ConfigTest reads for console.root.
		assertEquals("http://127.0.0.1:8090/console/", r.headers().firstValue("Location").get());
		// A logged-in user without the permission is sent to the console's denied page. Which ids
		// are refused comes from the test setup, not from the user name.
		r = get("/a.do", "Cookie", login(2, "refused"));
		assertEquals(302, r.statusCode());
		assertEquals("http://127.0.0.1:8090/console/deniedPage.html", r.headers().firstValue("Location").get());
		r = get("/a.do", "Cookie", login(1, "allowed"));
		assertEquals("page", r.body());
		// passed unchecked: *Select and a no-validation module
		for (String path : new String[] { "/listSelect.do", "/public/b.do" })
			assertEquals("page", get(path).body());
		// a login-only url: any login, none is sent to the console
		assertEquals("page", get("/index.do", "Cookie", login(2, "refused")).body());
		// The same login-only url without any login is redirected rather than served.
		assertEquals(302, get("/index.do").statusCode());
	}

	@Test
	void download() throws Exception {
		// The servlet resolves the file parameter relative to the directory.stream folder, so the
		// test file is written there.
		Path file = Path.of(Config.getProperty("directory.stream"), "docs", "报告.txt");
		Files.createDirectories(file.getParent());
		Files.writeString(file, "年度报告");
		String query = "file=" + URLEncoder.encode("docs/报告.txt", "UTF-8") + "&name=" + URLEncoder.encode("年度报告.txt", "UTF-8");
		HttpResponse<String> r = get("/servlet/download?" + query);
		assertEquals("年度报告", r.body());
		String disposition = r.headers().firstValue("Content-disposition").get();
		// java.net.http exposes header values as ISO-8859-1 characters. Turning them back into
		// bytes and decoding as UTF-8 recovers the Chinese file name the servlet wrote.
		assertEquals("attachment; filename=\"年度报告.txt\"", new String(disposition.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		// the file's own name when no name is given; 404 for a missing file or one outside the folder, nothing for none
		assertTrue(get("/servlet/download?file=docs%2F%E6%8A%A5%E5%91%8A.txt").headers().firstValue("Content-disposition").get().contains("filename="));
		assertEquals(404, get("/servlet/download?file=docs/none.txt").statusCode());
		// This file sits beside the stream folder, so "../outside.txt" names a file that really
		// exists. The 404 therefore shows that paths leaving the folder are refused, not just that
		// the file is missing.
		Files.writeString(file.getParent().getParent().resolveSibling("outside.txt"), "outside");
		assertEquals(404, get("/servlet/download?file=../outside.txt").statusCode());
		// With no file parameter, no attachment header is produced at all.
		assertFalse(get("/servlet/download").headers().firstValue("Content-disposition").isPresent());
	}

	@Test
	void ddosFilter() throws Exception {
		// A CookieManager keeps the session cookie between calls, so the filter can tie the entry
		// and the later pages to one session.
		HttpClient session = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		// The accepted referer is the configured entry address, not one built from the random
		// port.
		String referer = "http://127.0.0.1:8080/ddos/enter";
		// The deny body is compared after trim, so surrounding whitespace in the filter's output
		// does not matter.
		String deny = "{errcode:174000, errmsg:'Your are not welcome!'}";
		// no identity before the entry
		assertEquals(deny, get(session, "/ddos/page", "Referer", referer).body().trim());
		assertEquals("page", get(session, "/ddos/enter").body());
		assertEquals(deny, get(session, "/ddos/page", "Referer", "http://elsewhere/").body().trim());
		assertEquals(deny, get(session, "/ddos/page").body().trim());
		// visit_limit=3 within second_limit=10 seconds
		assertEquals("page", get(session, "/ddos/page", "Referer", referer).body());
		assertEquals("page", get(session, "/ddos/page", "Referer", referer).body());
		// The third referred page within the window is refused with the same deny body.
		assertEquals(deny, get(session, "/ddos/page", "Referer", referer).body().trim());
	}

	@Test
	void customizedResolver() throws Exception {
		// With no login, the resolver supplies null, which the response writes as the JSON literal
		// null.
		assertEquals("null", get("/user").body());
		JSONObject user = JSONObject.parseObject(get("/user", "Cookie", login(1, "小狐狸")).body());
		assertEquals("小狐狸", user.getString("userName"));

		HttpRequest form = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/entity"))
				.header("Content-Type", "application/x-www-form-urlencoded")
				.POST(HttpRequest.BodyPublishers.ofString("itemCode=32&itemName=" + URLEncoder.encode("江苏", "UTF-8"))).build();
		// The same endpoint binds the entity from a url-encoded form body and, below, from a JSON
		// body, and answers "code:name" for both.
		assertEquals("32:江苏", client.send(form, HttpResponse.BodyHandlers.ofString()).body());
		HttpRequest json = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + "/entity"))
				.header("Content-Type", "application/json")
				.POST(HttpRequest.BodyPublishers.ofString("{\"itemCode\":\"33\",\"itemName\":\"浙江\"}")).build();
		assertEquals("33:浙江", client.send(json, HttpResponse.BodyHandlers.ofString()).body());
	}

	@Test
	void operationLog(CapturedOutput output) throws Exception {
		// With no login, the logged user name is taken from the request parameter.
		assertEquals("logged", get("/log?userName=alice").body());
		assertEquals("logged", get("/log", "Cookie", login(1, "bob")).body());
		// CapturedOutput holds everything written to standard output; it is also passed as the
		// failure message so the log can be inspected.
		assertTrue(output.getOut().contains("WebLogAspect - {\"userName\":\"alice\"}"), output.getOut());
		assertTrue(output.getOut().contains("WebLogAspect - {\"userName\":\"bob\"}"), output.getOut());
	}
}
