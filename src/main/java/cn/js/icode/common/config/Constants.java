package cn.js.icode.common.config;

/**
 * @function 系统常量
 */
public final class Constants
{
	/**
	 * 当前用户关键字，一般存放JSON对象
	 */
	public static String KEY_CURRENT_USER = "KEY_CURRENT_USER";

	/**
	 * 权限URL关键字
	 */
	public static String KEY_PERMISSION_URLS = "KEY_PERMISSION_URLS";

	/**
	 * 消息关键字
	 */
	public static String KEY_MESSAGE = "KEY_MESSAGE";

	/**
	 * 验证码关键字
	 */
	public static final String VALIDATION_CODE = "KEY_VALIDATION_CODE";

	/**
	 * 导出工具关键字
	 */
	public static final String EXPORTER = "KEY_EXPORTER";

	/**
	 * 分页参数标识
	 */
	public static final String PAGINATION = "pagination";

	/**
	 * 结果码标识
	 */
	public static final String RESULT_CODE = "resultCode";

	/**
	 * 结果数据标识
	 */
	public static final String RESULT_DATA = "resultData";

	/**
	 * 结果列表标识
	 */
	public static final String RESULT_LIST = "resultList";

	/**
	 * 默认分页大小
	 */
	public static final int PAGE_SIZE = 10;

	/**
	 * 行分隔符
	 */
	public static final String LINE_SEPARATOR = System.getProperty("line.separator");
}
