/*
 * Checks item and parameter lookups and the visit tag against fixed console data. The item test
 * asks for children, a whole category, one item and several misses. The parameter test reads one
 * value and two misses. The tag test renders the same template for two users and expects the tag
 * body only for the user allowed to visit /a.do.
 */
package cn.js.icode.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import cn.js.icode.common.config.Constants;
import cn.js.icode.config.data.Item;
import cn.js.icode.config.data.Parameter;
import cn.js.icode.config.service.ItemService;
import cn.js.icode.config.service.ParameterService;
import cn.js.icode.tag.VisitTag;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

import org.beetl.core.Configuration;
import org.beetl.core.GroupTemplate;
import org.beetl.core.Template;
import org.beetl.core.resource.StringTemplateResourceLoader;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/** ItemService, ParameterService and VisitTag against the console (the stand-in under stubs/console) */
class ConsoleTest {

	@Test
	void items() {
		// Children of parent "32" in category "area" must come back in this order: code 3201
		// first, then its sibling.
		List<Item> children = ItemService.getItemlist("area", "32");
		assertEquals("南京,无锡", children.stream().map(Item::getItemName).collect(Collectors.joining(",")));
		// A null parent code applies no parent filter, so all four rows of the category come back.
		assertEquals(4, ItemService.getItemlist("area", null).size());
		// served again from the cache
		assertEquals("3201", ItemService.getItemlist("area", "32").get(0).getItemCode());
		// A single lookup returns the item's name and its parent code, here "32".
		Item item = ItemService.getItem("area", "3201");
		assertEquals("南京", item.getItemName());
		assertEquals("32", item.getParentCode());
		// An unknown code gives null, not an exception.
		assertNull(ItemService.getItem("area", "99"));
		// A blank category gives an empty list rather than null.
		assertEquals(0, ItemService.getItemlist(" ", null).size());
	}

	@Test
	void parameters() {
		Parameter p = ParameterService.getParameter("system", "title");
		assertEquals("icode 平台", p.getParameterValue());
		assertNull(ParameterService.getParameter("system", "none"));
		// A blank parameter name is answered like an unknown one, with null.
		assertNull(ParameterService.getParameter("system", " "));
	}

	/**
	 * Builds a new GroupTemplate on a string loader, so the text given to getTemplate is itself
	 * the template, and registers VisitTag as the tag "visit". The request carries a JSON user
	 * whose only field is id and is bound to the template as "request".
	 */
	static String render(long userId) throws Exception {
		GroupTemplate gt = new GroupTemplate(new StringTemplateResourceLoader(), Configuration.defaultConfiguration());
		gt.registerTag("visit", VisitTag.class);
		Template t = gt.getTemplate("[<#visit url=\"/a.do\">菜单</#visit>]");
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.setAttribute(Constants.KEY_CURRENT_USER, JSONObject.parseObject("{\"id\":" + userId + "}"));
		t.binding("request", request);
		return t.render();
	}

	@Test
	void visitTag() throws Exception {
		// User 1 gets the tag body inside the brackets. User 2 gets empty brackets, so the tag
		// dropped its body for that user.
		assertEquals("[菜单]", render(1));
		assertEquals("[]", render(2));
	}
}
