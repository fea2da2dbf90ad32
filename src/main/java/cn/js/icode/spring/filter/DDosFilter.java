package cn.js.icode.spring.filter;

import cn.js.icode.common.data.KeyValue;
import cn.js.icode.common.utility.LogicUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.annotation.WebFilter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Value;

/**
 * <h1>DDoS 过滤器</h1>
 * 
 */
@WebFilter(filterName = "DDosFilter", urlPatterns = { "/ddos/*" })
public class DDosFilter implements Filter {

	/** identity 在 session 中的主键 */
	private static final String KEY_DDOS_IDENTITY = "KEY_DDOS_IDENTITY";
	/** 访问记录在 session 中的主键 */
	private static final String KEY_DDOS_VISIT = "KEY_DDOS_VISIT";

	/** 入口 URI */
	private String[] enter_uris = null;
	/** 允许的 Ref */
	private String[] referer_prefixs = null;
	/** 秒数限制 */
	private int second_limit = 0;
	/** 访问次数限制 */
	private int visit_limit = 0;
	/** 访问拒绝时的消息 */
	@Value("${filter.DDosFilter.parameter.deny_message}")
	private String deny_message = null;

	@Value("${filter.DDosFilter.parameter.enter_uri}")
	private String enterUriValue = null;
	@Value("${filter.DDosFilter.parameter.second_limit}")
	private String secondLimitValue = null;
	@Value("${filter.DDosFilter.parameter.visit_limit}")
	private String visitLimitValue = null;
	@Value("${filter.DDosFilter.parameter.referer_prefix}")
	private String refererPrefixValue = null;

	/**
	 * 初始化参数
	 * 
	 * @param argFilterConfig
	 * @throws ServletException
	 */
	public void init(FilterConfig argFilterConfig) throws ServletException {
		// 解析入口 URI
		if (enterUriValue != null && enterUriValue.trim().length() > 0) {
			enterUriValue = enterUriValue.replace(',', ' ');
			// Commas and whitespace both separate entries. Trimming first keeps split from
			// producing an empty leading token.
			enter_uris = enterUriValue.trim().split("\\s+");
		}

		// 解析允许的 Ref
		if (refererPrefixValue != null && refererPrefixValue.trim().length() > 0) {
			refererPrefixValue = refererPrefixValue.replace(',', ' ');
			referer_prefixs = refererPrefixValue.trim().split("\\s+");
		}

		// 秒数限制
		second_limit = LogicUtility.parseInt(secondLimitValue, 0);

		// 访问次数限制
		visit_limit = LogicUtility.parseInt(visitLimitValue, 0);

		// 拒绝访问时的消息解析
		if (deny_message == null || deny_message.trim().length() == 0) {
			deny_message = "{errcode:174000, errmsg:'Your are not welcome!'}";
		} else {
			deny_message = deny_message.trim();
		}
	}

	/**
	 * 执行过滤
	 * 
	 * @param argRequest
	 * @param argResponse
	 * @param argChain
	 * @throws IOException
	 * @throws ServletException
	 */
	public void doFilter(ServletRequest argRequest, ServletResponse argResponse, FilterChain argChain)
			throws IOException, ServletException {
		// servlet 参数
		HttpServletRequest request = (HttpServletRequest) argRequest;
		// 会话对象
		HttpSession session = request.getSession(true);

		// 访问记录
		List<KeyValue> vRecords = (List<KeyValue>) session.getAttribute(KEY_DDOS_VISIT);

		if (vRecords == null) {
			vRecords = new ArrayList<KeyValue>();
			// canVisit changes this list in place, and it is not stored again later.
			session.setAttribute(KEY_DDOS_VISIT, vRecords);
		}

		// 当前客户端的 IP
		String ip = request.getRemoteHost();
		// 当前请求的 URI
		String strURI = request.getRequestURI().trim();
		// Removes the context path, so entry URIs are configured relative to the application.
		// Matching against them is exact and case-sensitive.
		strURI = strURI.substring(request.getContextPath().length());

		// Only an entry URI sets the identity. Any other URI is refused until the same session has
		// visited an entry URI with the same user-agent.
		if (isEnterUri(strURI)) {
			// 若访问入口
			// 判断能否访问
			if (!canVisit(vRecords, ip)) {
				// 若不能访问
				argResponse.getWriter().println(deny_message);
				// 抛弃访问
				return;
			}

			// 生成 identity
			String identity = session.getId() + ":" + request.getHeader("user-agent");
			// session 中存入 identity
			session.setAttribute(KEY_DDOS_IDENTITY, identity);

			// 执行过滤
			argChain.doFilter(argRequest, argResponse);

			return;
		}

		// 否则若不是入口 URI
		// 获得当前请求中的 Referer
		String referer = request.getHeader("referer");
		// 判断 Referer 是否有效
		if (!isValidReferer(referer)) {
			// 若无效
			argResponse.getWriter().println(deny_message);
			return;
		}

		// 当前的 identity
		String currentIdentity = session.getId() + ":" + request.getHeader("user-agent");
		// session 中的 identity
		String savedIdentity = (String) session.getAttribute(KEY_DDOS_IDENTITY);

		// savedIdentity is null when no entry URI was visited in this session, so the request is
		// denied.
		if (!currentIdentity.equals(savedIdentity)) {
			// 若 identity 不同
			argResponse.getWriter().println(deny_message);

			return;
		}

		// 判断是否可以访问
		if (!canVisit(vRecords, ip)) {
			// 若不能访问
			argResponse.getWriter().println(deny_message);

			return;
		}

		// 最后执行过滤器链
		argChain.doFilter(argRequest, argResponse);
	}

	/**
	 * 判断 URI (去掉 Context) 是否入口
	 * 
	 * @param strURI
	 * @return
	 */
	private boolean isEnterUri(String strURI) {
		if (strURI == null || strURI.length() == 0 || enter_uris == null || enter_uris.length == 0) {
			return false;
		}

		for (String uri : enter_uris) {
			if (strURI.equals(uri)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断 Referer 是否有效
	 * 
	 * @param referer
	 * @return
	 */
	private boolean isValidReferer(String referer) {

		// With no prefixes configured every referer passes, including a missing one.
		if (referer_prefixs == null || referer_prefixs.length == 0) {
			return true;
		}

		if (referer == null || referer.trim().length() == 0) {
			return false;
		}

		referer = referer.trim();

		for (String prefix : referer_prefixs) {
			if (referer.startsWith(prefix)) {
				// 若以允许的 referer 开头
				return true;
			}
		}

		return false;
	}

	/**
	 * 判断是否可以访问 vRecords 为 session 中保存的访问记录列表
	 * 
	 * @param vRecords
	 * @param ip
	 * @return
	 */
	private synchronized boolean canVisit(List<KeyValue> vRecords, String ip) {
		// 秒限制或访问限制不大于 0 时直接返回 true, 不作 ddos 过滤
		if (second_limit <= 0 || visit_limit <= 0) {
			// Unset or unparseable limits become 0 in init, which turns this check off.
			return true;
		}

		if (vRecords == null) {
			return false;
		}

		// 记录当前时间
		KeyValue kv = new KeyValue(System.currentTimeMillis(), ip);
		// 放入 List 的头部
		vRecords.add(0, kv);

		// 当前时间
		long time = System.currentTimeMillis();

		// 设置时间
		time -= (second_limit * 1000);

		while (vRecords.size() > 0) {
			int end = vRecords.size() - 1;
			kv = vRecords.get(end);

			if (kv == null) {
				vRecords.remove(end);
				continue;
			}

			// Records older than now minus second_limit seconds are dropped from the tail. The
			// list is newest first, so the scan stops at the first record still inside the window.
			if ((long) kv.getKey() < time) {
				vRecords.remove(end);
			} else {
				break;
			}
		}

		// The current visit was added before counting, so it is included: with visit_limit 5 and
		// second_limit 10, the sixth request within 10 seconds is denied. Denied visits stay
		// recorded, so continued requests keep the window full.
		return vRecords.size() <= visit_limit;
	}

	/**
	 * 自动调用
	 */
	public void destroy() {

	}

}
