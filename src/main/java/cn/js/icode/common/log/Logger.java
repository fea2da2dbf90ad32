/*
 * Wraps a commons-logging Log and writes objects as fastjson JSON strings, choosing the log level
 * from a status code. Operation logs always go to info; RESTful logs and plain objects go through
 * the private switch, which maps each status code family to one level.
 */
package cn.js.icode.common.log;

import cn.js.icode.common.data.StatusCode;

import com.alibaba.fastjson.JSONObject;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 日志记录器
 */
public class Logger {
	private Log log = null;
	/**
	 * Each call builds a new wrapper around the Log that LogFactory returns for the class.
	 */
	public static Logger getInstance(Class<?> clazz) {
		Log log = LogFactory.getLog(clazz);
		return new Logger(log);
	}
	
	private Logger(Log log) {
		this.log = log;
	}
	
	/**
	 * A null object writes nothing; any other object is serialized to JSON and logged at the level
	 * statusCode selects.
	 */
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
		// The level comes from the log's own status code, so a PERMISSION_DENIED entry is written
		// at error.
		this.log(logData.getStatusCode(), s);
	}
	
	private void log(int code, String s) {
		switch (code) {
		case StatusCode.SUCCESS:
			log.info(s);
			break;

		case StatusCode.SERVICE_NOT_EXIST: 
		case StatusCode.SERVICE_REQUEST_OUT_LIMIT: 
		case StatusCode.SERVICE_FIELD_EXPECTED:
			log.warn(s);
			break;
			
		case StatusCode.PERMISSION_DENIED:
		case StatusCode.PERMISSION_EXPIRED_TOKEN:
		case StatusCode.PERMISSION_INVALID_SIGN:
		case StatusCode.PERMISSION_INVALID_IP:
			log.error(s);
			break;
		case StatusCode.ERROR_NETWORK: 
		case StatusCode.ERROR_LOGIC: 
		case StatusCode.ERROR_DATABASE:
		case StatusCode.ERROR_FILE_OPERATE:
			log.fatal(s);
			break;
			
		case StatusCode.DATA_NOT_FOUND: 
		case StatusCode.DATA_DUPLICATE: 
		case StatusCode.DATA_BLANK:
		case StatusCode.DATA_PROTECTED:
			log.info(s);
			break;

		case StatusCode.USER_LOGIN_FAILED: 
		case StatusCode.USER_DISABLED: 
		case StatusCode.USER_IDENTITY_MISS:
			log.info(s);
			break;
			
		case StatusCode.LOG_DEBUG: 
			log.debug(s);
			break;
		case StatusCode.LOG_INFO: 
			log.info(s);
			break;
		case StatusCode.LOG_WARN: 
			log.warn(s);
			break;
		case StatusCode.LOG_ERROR: 
			log.error(s);
			break;
		case StatusCode.LOG_FATAL: 
			log.fatal(s);
			break;
		 // Codes outside the listed cases fall back to info.
		 default:
			 log.info(s);
	    }
	}
}
