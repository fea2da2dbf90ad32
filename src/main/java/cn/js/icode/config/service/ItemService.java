/*
 * Fetches configuration items from a remote console and caches the JSON text of each answer. Both
 * methods build a cache key from their arguments and return a parsed copy on a hit. On a miss they
 * post a form-encoded request, then cache and convert the response's "dto" field. The console root
 * is read once, at class load, and both methods share it.
 */
package cn.js.icode.config.service;

import cn.js.icode.common.config.Config;
import cn.js.icode.common.data.ICodeCache;
import cn.js.icode.common.net.http.HttpClient;
import cn.js.icode.config.data.Item;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import org.ehcache.Cache;

public final class ItemService {
	/**
	 * Values are stored as JSON strings, so each hit parses a new Item and callers cannot alter
	 * the cached entry.
	 */
	private static Cache<String, Object> cache = ICodeCache.createCache("ItemService", 300);
	private static HttpClient hc = new HttpClient();
	private static String consoleRoot = null;
	static{
		// The root is made to end in "/" so service paths can be appended. A missing property
		// becomes "/", whose length of 1 fails the five-character checks below and turns off
		// remote lookups.
		consoleRoot = Config.getProperty("console.root");
		if(consoleRoot == null)
			consoleRoot = "";
		if(!consoleRoot.endsWith("/"))
			consoleRoot += "/";
	}
	public static List<Item> getItemlist(String category, String parentCode){
		String cacheKey = "ItemList:" + category + ":" + parentCode;
		// The cache is checked before the arguments are, and a cached value that fails to parse
		// returns null rather than an empty list.
		if(cache != null && cache.containsKey(cacheKey)){
			String s;
			try {
				s = (String)cache.get(cacheKey);
				return JSONArray.parseArray(s).toJavaList(Item.class);
			} catch (Exception e) {return null;}			
		}
		if(consoleRoot == null || consoleRoot.length() < 5)return Collections.emptyList();		
		if(category == null || category.trim().length() == 0)
			return Collections.emptyList();
		String service = consoleRoot + "restful/config/getItemList";
		JSONObject json;
		try {
			String data = "category=" + URLEncoder.encode(category, "UTF-8");
			// A null parentCode is left out of the body but still shows as "null" in the key. For
			// category "a b" the body is "category=a+b" and the key is "ItemList:a b:null".
			if(parentCode != null)
				data += "&parentCode=" + URLEncoder.encode(parentCode, "UTF-8");
			json = hc.post(service, data, "application/x-www-form-urlencoded").toJSONObject();
			JSONArray arr = null;
			if(json.containsKey("dto"))
				arr = json.getJSONArray("dto");
			// Only a present dto array is cached, so a reply without one returns null and is
			// requested again on the next call.
			if(cache != null && arr != null)
				cache.put(cacheKey, arr != null ? arr.toJSONString() : null);
			return arr != null ? arr.toJavaList(Item.class) : null;
		} catch (Exception e) {e.printStackTrace();}
		return Collections.emptyList();
	}
	public static Item getItem(String category, String itemCode){
		String cacheKey = "Item:" + category + ":" + itemCode;
		if(cache != null && cache.containsKey(cacheKey)){
			String s;
			try {
				s = (String)cache.get(cacheKey);
				return JSONObject.parseObject(s).toJavaObject(Item.class);
			} catch (Exception e) {return null;}			
		}
		if(consoleRoot == null || consoleRoot.length() < 5)return null;
		if(category == null || category.trim().length() == 0)
			return null;
		if(itemCode == null || itemCode.trim().length() == 0)
			return null;
		String service = consoleRoot + "restful/config/getItem";
		JSONObject json = null;
		try {
			String data = "category=" + URLEncoder.encode(category, "UTF-8") + "&itemCode="+URLEncoder.encode(itemCode, "UTF-8");
			json = hc.post(service, data, "application/x-www-form-urlencoded").toJSONObject();
			json = json.containsKey("dto") ? json.getJSONObject("dto") : null;
			if(cache != null && json != null)
				cache.put(cacheKey, json != null ? json.toJSONString() : null);
			return json != null ? json.toJavaObject(Item.class) : null;
		} catch (Exception e) {e.printStackTrace();}
		return null;
	}
}
