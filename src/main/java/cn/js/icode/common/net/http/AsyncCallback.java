/*
 * Callback that receives the response handler once an asynchronous request completes.
 */
package cn.js.icode.common.net.http;

public interface AsyncCallback {
	void complete(ResponseHandler responseHandler);
}
