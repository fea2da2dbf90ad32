/*
 * Integer result codes grouped by range, where the hundreds band tells the kind of outcome:
 * success, service, permission, program, data, business and log-level codes.
 */
package cn.js.icode.common.data;

/**
 * @function 返回码定义，不能实例化本类
 */
public final class StatusCode
{
	/**
	 * 1xx:操作成功
	 */
	public static final int SUCCESS = 100;

	/**
	 * 2xx:服务性错误
	 */
	public static final int SERVICE_NOT_EXIST = 200;
	/**
	 * New codes in a group take the next free number inside its band, so the band still identifies
	 * the group.
	 */
	public static final int SERVICE_REQUEST_OUT_LIMIT = 201;
	public static final int SERVICE_FIELD_EXPECTED = 202;

	/**
	 * 3xx:权限错误
	 */
	public static final int PERMISSION_DENIED = 300;
	public static final int PERMISSION_EXPIRED_TOKEN = 301;
	public static final int PERMISSION_INVALID_SIGN = 302;
	public static final int PERMISSION_INVALID_IP = 303;

	/**
	 * 4xx:程序错误
	 */
	public static final int ERROR_NETWORK = 400;
	public static final int ERROR_LOGIC = 401;
	public static final int ERROR_DATABASE = 402;
	public static final int ERROR_FILE_OPERATE = 403;

	/**
	 * 5xx:数据错误
	 */
	public static final int DATA_NOT_FOUND = 500;
	public static final int DATA_DUPLICATE = 501;
	public static final int DATA_BLANK = 502;
	public static final int DATA_PROTECTED = 503;

	/**
	 * 10xx:业务错误
	 */
	public static final int USER_LOGIN_FAILED = 1000;
	public static final int USER_DISABLED = 1001;
	public static final int USER_IDENTITY_MISS = 1002;

	/**
	 * 999x:日志级别
	 */
	public static final int LOG_DEBUG = 9990;
	/**
	 * Log levels rise with severity, from debug at 9990 to fatal at 9994.
	 */
	public static final int LOG_INFO = 9991;
	public static final int LOG_WARN = 9992;
	public static final int LOG_ERROR = 9993;
	public static final int LOG_FATAL = 9994;
}
