/*
 * Looks up a single configuration parameter by module and name, with the same flow as the item
 * lookups. It uses a cache of JSON strings keyed "Parameter:module:name", checked first. On a miss
 * it posts a form-encoded request to the console root and takes the response's "dto" object. It
 * caches that object only when present and converts it to Parameter.
 */
package cn.js.icode.config.service;

import cn.js.icode.common.config.Config;
import cn.js.icode.common.data.ICodeCache;
import cn.js.icode.common.net.http.HttpClient;
import cn.js.icode.config.data.Parameter;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;

import org.ehcache.Cache;

public final class ParameterService {
	private static Cache<String, Object> cache = ICodeCache.createCache("ParameterService", 300);
	private static HttpClient hc = new HttpClient();
	private static String consoleRoot = null;
	static{
		consoleRoot = Config.getProperty("console.root");
		if(consoleRoot == null)
			consoleRoot = "";
		if(!consoleRoot.endsWith("/"))
			consoleRoot += "/";
	}
	public static Parameter getParameter(String module, String parameterName){
		String cacheKey = "Parameter:" + module+":"+parameterName;
		if(cache != null && cache.containsKey(cacheKey)){
			String s;
			try {
				s = (String)cache.get(cacheKey);
				return JSONObject.parseObject(s).toJavaObject(Parameter.class);
			} catch (Exception e) {return null;}			
		}
		// A root shorter than five characters, such as the "/" left when the property is missing,
		// returns null without calling the console.
		if(consoleRoot == null || consoleRoot.length() < 5)return null;
		if(module == null || module.trim().length() == 0)return null;
		if(parameterName == null || parameterName.trim().length() == 0)return null;
		String service = consoleRoot + "restful/config/getParameter";
		JSONObject json = null;
		try {
			json = hc.post(service, "module=" + URLEncoder.encode(module, "UTF-8") + "&parameterName="+URLEncoder.encode(parameterName, "UTF-8"), 
					"application/x-www-form-urlencoded").toJSONObject();
			// A reply without dto returns null and is not cached, so the console is asked again
			// next time.
			json = json.containsKey("dto") ? json.getJSONObject("dto") : null;
			if(cache != null && json != null)
				cache.put(cacheKey, json != null ? json.toJSONString() : null);
			return json != null ? json.toJavaObject(Parameter.class) : null;
		} catch (Exception e) {e.printStackTrace();}
		return null;
	}
}
