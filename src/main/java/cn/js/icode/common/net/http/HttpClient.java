package cn.js.icode.common.net.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基于 OkHttp 的 http 客户端
 */
public class HttpClient {
	private OkHttpClient client = new OkHttpClient();
	
	/**
	 * post 请求
	 * @param url 地址
	 * @param body 请求体
	 * @param contentType 请求体的类型
	 * @return 响应内容的处理
	 */
	public ResponseHandler post(String url, String body, String contentType) throws IOException {
		RequestBody rb = RequestBody.create(body, MediaType.parse(contentType));
		Request request = new Request.Builder().url(url).post(rb).build();
		Response response = client.newCall(request).execute();
		return new ResponseHandler(response.body());
	}
}
