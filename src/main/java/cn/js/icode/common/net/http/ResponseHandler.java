package cn.js.icode.common.net.http;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;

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
			is = rb.byteStream();
		}
		
		return is;
	}
	
	public byte[] toBytes() {
		if(data==null) {
			try {
				data = rb.bytes();
			} catch (IOException e) {
			  e.printStackTrace();
			}
		}
		return data;
	}
	
	public String toString() {
		try {
			return rb.string();
		} catch (IOException e) {
		    e.printStackTrace();
		}
		return null;
	}
	
	public JSONObject toJSONObject() {
		return JSONObject.parseObject(this.toString());
	}
	
	public <T> T toJavaObject(Class<T> clazz) {
		JSONObject json = JSONObject.parseObject(this.toString());
		return JSONObject.toJavaObject(json, clazz);
	}
}
