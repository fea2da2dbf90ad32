/*
 * Beetl tag that writes its body only when the current user may visit the URL given in its "url"
 * attribute. A remote console service is asked by HTTP POST, and each answer is stored as a
 * request attribute keyed by that URL, so repeated tags in one request make one call per URL. The
 * user is taken from a request attribute or else from cookies; with no user nothing is rendered.
 */
package cn.js.icode.tag;

import cn.js.icode.common.config.Config;
import cn.js.icode.common.config.Constants;
import cn.js.icode.common.data.StatusCode;
import cn.js.icode.common.data.response.ResponseBase;
import cn.js.icode.common.net.http.HttpClient;
import cn.js.icode.common.utility.CookieUtility;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.beetl.core.Tag;

public class VisitTag extends Tag {

	/**
	 * One client is shared by every instance of the tag.
	 */
	private static HttpClient hc = new HttpClient();
	private static String consoleRoot = null;
	
	static{
		// After this block consoleRoot always ends in "/", so an unset property becomes "/".
		consoleRoot = Config.getProperty("console.root");
		if(consoleRoot == null){
			consoleRoot = "";
		}
		if(!consoleRoot.endsWith("/")){
			consoleRoot += "/";
		}
	}
	
	@Override
	public void render() {
		@SuppressWarnings("unchecked")
		Map<Object, Object> attrs = (Map<Object, Object>)args[1];
		String url = (String)attrs.get("url");
		HttpServletRequest request = (HttpServletRequest)ctx.getGlobal("request");
		if(!canVisit(request, url)){
			return;
		}
		String value = this.getBodyContent().getBody();
		try {
            // Write failures are dropped without output.
            ctx.byteWriter.writeString(value);
        } catch (IOException ex) {
        }
	}
	
	private boolean canVisit(HttpServletRequest request, String strURI){
		Object obj = request.getAttribute(strURI);
		// A decision cached earlier in the same request is reused without a remote call.
		if(obj != null && obj instanceof Boolean){
			return (Boolean)obj;
		}
		obj = request.getAttribute(Constants.KEY_CURRENT_USER);
		JSONObject cUser = null;
		if(obj != null && obj instanceof JSONObject){
			cUser = (JSONObject)obj;
		}
		if(cUser == null){
			cUser = CookieUtility.getUser(request);
		}
		if(cUser == null){
			request.setAttribute(strURI, false);
			return false;
		}
		// A user without "id" is checked as userId 0.
		long userId = cUser.containsKey("id")?cUser.getLong("id"):0;
		String service = consoleRoot+"restful/permission/canVisit";
		if(service.startsWith("/")){
			String requestUrl = request.getRequestURL().toString();
			String requestUri = request.getRequestURI();
			int n = requestUrl.lastIndexOf(requestUri);
			String host = n > 0?requestUrl.substring(0, n):"";
			service = host+service;
		}
		try{
			String encodedURI = strURI == null ? null : URLEncoder.encode(strURI, "UTF-8");
			ResponseBase rb = hc.post(service, "userId="+userId+"&url="+encodedURI, "application/x-www-form-urlencoded").toJavaObject(ResponseBase.class);
			// Only a SUCCESS status grants access; an IOException denies access without caching,
			// so a later tag in the same request tries again.
			boolean bl = rb.getStatusCode() == StatusCode.SUCCESS;
			request.setAttribute(strURI, bl);
			return bl;
		}catch(IOException e){
			e.printStackTrace();
			return false;
		}
	}
	
}
