/*
 * Wraps an okhttp response body and converts it to bytes, a stream, text, JSON or a typed object.
 * The bytes are read once and cached, so the text and JSON conversions can be repeated.
 */
package cn.js.icode.common.net.http;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * 请求响应内容的处理
 */
public class ResponseHandler {
	private ResponseBody rb = null; 
	private byte[] data     = null;
	private InputStream is  = null;
	
	public ResponseHandler(ResponseBody responseBody) {
		this.rb = responseBody;
	}
	
	public InputStream toInputStream() {
		if(is==null) {
			// 已由 toBytes 读取时从保留的内容读取
			is = data != null ? new ByteArrayInputStream(data) : rb.byteStream();
		}
		
		return is;
	}
	
	/**
	 * rb.bytes() reads the whole body; an IOException is rethrown unchecked.
	 */
	public byte[] toBytes() {
		if(data==null) {
			try {
				data = rb.bytes();
			} catch (IOException e) {
			  throw new UncheckedIOException(e);
			}
		}
		return data;
	}
	
	public String toString() {
		// 由 toBytes 读取并保留响应内容, 可多次转换
		MediaType type = rb.contentType();
		// The charset comes from the Content-Type header, with UTF-8 when the header or its
		// charset is absent.
		return new String(this.toBytes(), type == null ? StandardCharsets.UTF_8 : type.charset(StandardCharsets.UTF_8));
	}
	
	public JSONObject toJSONObject() {
		return JSONObject.parseObject(this.toString());
	}
	
	public <T> T toJavaObject(Class<T> clazz) {
		JSONObject json = JSONObject.parseObject(this.toString());
		return JSONObject.toJavaObject(json, clazz);
	}
}
