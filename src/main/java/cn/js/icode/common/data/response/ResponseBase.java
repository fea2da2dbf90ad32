package cn.js.icode.common.data.response;

/**
 * @function 服务应答的基本内容
 */
public class ResponseBase
{
	/**
	 * 返回码，见StatusCode
	 */
	private int statusCode = 0;

	/**
	 * @function 获得返回码
	 * @return int 返回码
	 */
	public int getStatusCode()
	{
		return statusCode;
	}

	/**
	 * @function 设置返回码
	 * @param statusCode 返回码
	 */
	public void setStatusCode( final int statusCode )
	{
		this.statusCode = statusCode;
	}
}
