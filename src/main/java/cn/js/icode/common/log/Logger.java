package cn.js.icode.common.log;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日志记录器
 */
public class Logger {
	private Log log = null;
	public static Logger getInstance(Class<?> clazz) {
		Log log = LogFactory.getLog(clazz);
		return new Logger(log);
	}
	
	private Logger(Log log) {
		this.log = log;
	}
	
	public void log(int statusCode, Object object) {
		if(object==null) {
			return;
		}
		String s = JSONObject.toJSONString(object);
		this.log(statusCode, s);
	}
	
	public void log(OperationLog logData) {
		if(logData==null) {
			return;
		}		
		String s = JSONObject.toJSONString(logData);
		log.info(s);
	}
	
	public void log(RestfulLog logData) {
		if(logData==null) {
			return;
		}		
		String s = JSONObject.toJSONString(logData);
		this.log(logData.getStatusCode(), s);
	}
	
	private void log(int code, String s) {
		switch (code) {
		case 100:
			log.info(s);
			break;

		case 200: 
		case 201: 
		case 202:
			log.warn(s);
			break;
			
		case 300:
		case 301:
		case 302:
		case 303:
			log.error(s);
			break;
		case 400: 
		case 401: 
		case 402:
		case 403:
			log.fatal(s);
			break;
			
		case 500: 
		case 501: 
		case 502:
		case 503:
			log.info(s);
			break;

		case 1000: 
		case 1001: 
		case 1002:
			log.info(s);
			break;
			
		case 9990: 
			log.debug(s);
			break;
		case 9991: 
			log.info(s);
			break;
		case 9992: 
			log.warn(s);
			break;
		case 9993: 
			log.error(s);
			break;
		case 9994: 
			log.fatal(s);
			break;
		 default:
			 log.info(s);
	    }
	}
}
