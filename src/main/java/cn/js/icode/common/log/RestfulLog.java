/*
 * Mutable bean carrying the status code returned by a REST call; it defaults to zero.
 */
package cn.js.icode.common.log;

/**
 * Restful服务调用日志
 */
public class RestfulLog {
	private int statusCode = 0;//返回码, 决定日志级别

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}
}
