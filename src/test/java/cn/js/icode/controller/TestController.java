/*
 * Gives the web tests fixed endpoints: one handler answers six paths with the same text. Others
 * echo a user resolved by @CookieUser and an Item bound by @EntityParam. The last puts an
 * OperationLog named after the userName parameter into the request attribute "log".
 */
package cn.js.icode.controller;

import cn.js.icode.common.log.OperationLog;
import cn.js.icode.config.data.Item;
import cn.js.icode.spring.parameter.CookieUser;
import cn.js.icode.spring.parameter.EntityParam;

import com.alibaba.fastjson.JSONObject;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/** a caller's controller, as the web tests use it */
@RestController
public class TestController {

	@RequestMapping({ "/a.do", "/listSelect.do", "/public/b.do", "/index.do", "/ddos/enter", "/ddos/page" })
	public String page() {
		return "page";
	}

	@RequestMapping("/user")
	public String user(@CookieUser JSONObject user) {
		// String.valueOf turns a missing user into the text "null" instead of failing.
		return String.valueOf(user);
	}

	@RequestMapping("/entity")
	public String entity(@EntityParam Item item) {
		return item.getItemCode() + ":" + item.getItemName();
	}

	@RequestMapping("/log")
	public String log(HttpServletRequest request) {
		OperationLog log = new OperationLog();
		log.setUserName(request.getParameter("userName"));
		request.setAttribute("log", log);
		return "logged";
	}
}
