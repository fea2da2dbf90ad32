/*
 * Resolves handler parameters marked @CookieUser or @EntityParam into a JSONObject built from the
 * login user, a JSON body or the request parameters, then returns it as is or converts it to the
 * parameter type.
 */
package cn.js.icode.spring.parameter;

import cn.js.icode.common.CommonMPI;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.springframework.core.MethodParameter;
import org.springframework.util.StreamUtils;
import org.springframework.web.bind.support.WebDataBinderFactory;
import org.springframework.web.context.request.NativeWebRequest;
import org.springframework.web.method.support.HandlerMethodArgumentResolver;
import org.springframework.web.method.support.ModelAndViewContainer;

/**
 * 参数解析: @CookieUser 为登录用户, @EntityParam 为请求的 JSON 或参数
 *
 */
public class CustomizedResolver implements HandlerMethodArgumentResolver {

	@Override
	public boolean supportsParameter(MethodParameter parameter) {
		return parameter.hasParameterAnnotation(CookieUser.class) || parameter.hasParameterAnnotation(EntityParam.class);
	}

	@Override
	public Object resolveArgument(MethodParameter parameter, ModelAndViewContainer mavContainer,
			NativeWebRequest webRequest, WebDataBinderFactory binderFactory) throws Exception {
		HttpServletRequest request = webRequest.getNativeRequest(HttpServletRequest.class);
		JSONObject json = null;
		if (parameter.hasParameterAnnotation(CookieUser.class)) {
			json = CommonMPI.getJSONUser(request);
		} else if (request.getContentType() != null && request.getContentType().contains("json")) {
			json = JSONObject.parseObject(StreamUtils.copyToString(request.getInputStream(), StandardCharsets.UTF_8));
		} else {
			json = new JSONObject();
			for (Map.Entry<String, String[]> e : request.getParameterMap().entrySet()) {
				// A parameter with one value is stored as a string and a repeated one as a String
				// array, so a=1&a=2 gives ["1","2"].
				json.put(e.getKey(), e.getValue().length == 1 ? e.getValue()[0] : e.getValue());
			}
		}
		// A null result, or a parameter typed JSONObject, Map or Object, gets the JSON itself;
		// other types go through fastjson conversion.
		if (json == null || parameter.getParameterType().isInstance(json)) {
			return json;
		}
		return json.toJavaObject(parameter.getParameterType());
	}
}
