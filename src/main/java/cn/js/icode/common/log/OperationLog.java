/*
 * Mutable bean naming the user who performed an operation, for logging.
 */
package cn.js.icode.common.log;

/**
 * 操作日志
 */
public class OperationLog {
	private String userName = null;//操作用户名

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
