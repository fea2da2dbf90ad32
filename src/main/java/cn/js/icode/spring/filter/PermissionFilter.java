/*
 * Checks each *.do request for login and permission before passing it down the chain. init splits
 * the two configured pattern lists and makes the shared console root end with "/". doFilter strips
 * the context path, puts the cookie user on the request, and lets through URIs that
 * ignoreValidation accepts. Otherwise it sends anonymous users to the console root, and asks a
 * remote permission service through canVisit for everyone else, sending refused users to
 * deniedPage.html.
 */
package cn.js.icode.spring.filter;

import cn.js.icode.common.config.Config;
import cn.js.icode.common.config.Constants;
import cn.js.icode.common.data.StatusCode;
import cn.js.icode.common.data.response.ResponseBase;
import cn.js.icode.common.net.http.HttpClient;
import cn.js.icode.common.utility.CookieUtility;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Value;

/**
 * <h1>权限验证过滤器</h1>
 * 
 */
@WebFilter(filterName = "PermissionFilter", urlPatterns = { "*.do" })
public class PermissionFilter implements Filter {

	// Static, so one client is shared by every filter instance and request.
	private static HttpClient hc = new HttpClient();

	/** Module 不需要验证 */
	@Value("${filter.PermissionFilter.parameter.no_validation_modules}")
	private String modules = null;
	/** Url 不需要验证 */
	@Value("${filter.PermissionFilter.parameter.no_validation_urls}")
	private String urls = null;
	/** Module 不需要验证 */
	private String[] no_validation_modules = null;
	/** URl 仅登录验证 */
	private String[] no_validation_urls = null;
	/** console 的根地址 */
	private static String consoleRoot = null;

	/**
	 * 初始化方法
	 */
	public void init(FilterConfig argFilterConfig) throws ServletException {
		// 不需要验证的模块
		if (modules != null && modules.trim().length() > 0) {
			modules = modules.replace(',', ' ');
			// Commas and whitespace both separate entries, e.g. "/a,/b /c" gives ["/a", "/b",
			// "/c"].
			no_validation_modules = modules.split("\\s+");
		}
		if (no_validation_modules == null) {
			// An empty array lets the loops in ignoreValidation run without null checks.
			no_validation_modules = new String[0];
		}
		// 仅登录验证的 Url
		if (urls != null && urls.trim().length() > 0) {
			urls = urls.replace(',', ' ');
			no_validation_urls = urls.split("\\s+");
		}
		if (no_validation_urls == null) {
			no_validation_urls = new String[0];
		}

		// consoleRoot is static and written here, so the value read by the last init call is the
		// one every instance uses.
		consoleRoot = Config.getProperty("console.root");

		if (consoleRoot == null) {
			consoleRoot = "";
		}

		if (!consoleRoot.endsWith("/")) {
			consoleRoot += "/";
		}
	}

	/**
	 * 过滤方法
	 */
	public void doFilter(ServletRequest argRequest, ServletResponse argResponse, FilterChain argChain)
			throws IOException, ServletException {
		// servlet 参数封装成 HttpServletRequest
		HttpServletRequest request = (HttpServletRequest) argRequest;
		// servlet 参数封装成 HttpServletResponse
		HttpServletResponse response = (HttpServletResponse) argResponse;
		// 当前请求的 URI
		String strURI = request.getRequestURI().trim();
		// Context-relative URI: "/app/user/list.do" under context "/app" becomes "/user/list.do".
		strURI = strURI.substring(request.getContextPath().length());

		JSONObject cUser = CookieUtility.getUser(request);

		if (cUser != null) {
			request.setAttribute(Constants.KEY_CURRENT_USER, cUser);
		}

		// 判断是否需要验证
		if (this.ignoreValidation(strURI, cUser != null)) {
			// 若不需要验证, 执行后续过滤器
			argChain.doFilter(argRequest, argResponse);
			return;
		}

		// 用户未登录
		if (cUser == null) {
			response.sendRedirect(consoleRoot);
			return;
		}

		// 用户 Id
		long userId = (cUser.containsKey("id") ? cUser.getLong("id") : 0);
		// 判断能否访问
		boolean blCanVisit = canVisit(request, userId, strURI);
		if (!blCanVisit) {
			// 若不能访问
			response.sendRedirect(consoleRoot + "deniedPage.html");
			return;
		}

		// 执行后续过滤器
		argChain.doFilter(argRequest, argResponse);
	}

	/**
	 * 判断能否访问
	 * 
	 * @param request
	 * @param userId
	 * @param strURI
	 * @return
	 */
	private boolean canVisit(HttpServletRequest request, long userId, String strURI) {
		// 服务地址的路由
		String service = consoleRoot + "restful/permission/canVisit";

		// 若不是以 http 或 https 开头
		if (service.startsWith("/")) {
			String requestUrl = request.getRequestURL().toString();
			String requestUri = request.getRequestURI();
			int n = requestUrl.indexOf(requestUri);
			String host = n > 0 ? requestUrl.substring(0, n) : "";
			service = host + service;
		}

		// An IOException from encoding or the POST is printed and ends in false, so the request is
		// refused.
		try {
			// 请求体
			String body = "userId=" + userId + "&url=" + URLEncoder.encode(strURI, "UTF-8");

			// post 请求
			JSONObject jObject = hc.post(service, body, "application/x-www-form-urlencoded").toJSONObject();

			ResponseBase rb = jObject.toJavaObject(ResponseBase.class);

			// Only a SUCCESS status code grants access.
			return rb.getStatusCode() == StatusCode.SUCCESS;
		} catch (IOException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 判断是否需要验证权限
	 * 
	 * @param strURI
	 * @param blLogin 是否已登录
	 * @return
	 */
	private boolean ignoreValidation(String strURI, boolean blLogin) {
		// The suffix is dropped before the name check, so "/user/roleSelect.do" is tested as
		// "/user/roleSelect" and passes with no login.
		int n = strURI.lastIndexOf(".");
		String strTemp = strURI;

		if (n > 0) {
			strTemp = strTemp.substring(0, n);
		}

		// 不需要验证的后缀名
		if (strTemp.endsWith("Select") || strTemp.endsWith("Frame")) {
			return true;
		}

		/** 不需要验证的情况 */
		for (String m : no_validation_modules) {
			// Entries without "*" match as prefixes. "/open" also lets "/openX.do" through.
			if (m.indexOf("*") < 0) {
				if (strURI.startsWith(m)) {
					return true;
				}
				continue;
			}

			String regx = m.replaceAll("\\*", ".+");
			boolean bl = strURI.matches("^" + regx + "$");

			if (bl) {
				return true;
			}
		}

		/** 仅登录验证的情况, 这里仅判断是否登录, 已登录则直接通过 */
		for (String e : no_validation_urls) {
			// Unlike modules, entries without "*" must equal the whole URI.
			if (e.indexOf("*") < 0) {
				if (strURI.equals(e)) {
					// The first matching entry decides. A logged-in user passes, and an anonymous
					// user gets false, which leads to the redirect to the login root.
					return blLogin;
				}
				continue;
			}

			/** 使用正则替换通配符 */
			String regx = e.replaceAll("\\*", ".+");
			// 取与当前 url 是否匹配
			boolean bl = strURI.matches("^" + regx + "$");

			if (bl) {
				return blLogin;
			}
		}

		// Anything unmatched needs the full permission check.
		return false;
	}

	/**
	 * 释放
	 */
	public void destroy() {

	}

}
