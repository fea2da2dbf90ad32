/*
 * Static helpers shared across modules: small key/value lists for drop-downs, 1-based dictionary
 * lookups, a per-record binary attachment store under the configured stream directory, random
 * codes, and request inspection for the base URL, current user and client IP. The three attachment
 * methods build the same path from table name, optional year-month and primary key, so a file
 * written by one is found by the others. Identifiers come from one lazily created Sequence that
 * all callers share.
 */
package cn.js.icode.common;

import cn.js.icode.common.config.Config;
import cn.js.icode.common.config.Constants;
import cn.js.icode.common.data.KeyValue;
import cn.js.icode.common.file.FileReader;
import cn.js.icode.common.file.FileWriter;
import cn.js.icode.common.utility.CookieUtility;
import cn.js.icode.common.utility.LogicUtility;
import cn.js.icode.spring.db.generator.Sequence;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import javax.servlet.http.HttpServletRequest;

/**
 * @function 被许多模块使用的公共类,不能实例化本类
 */
public final class CommonMPI
{
	/**
	 * 雪花序列派生器
	 */
	private static Sequence sequenceInstance = null;

	/**
	 * 性别列表
	 */
	private static final String[] sexFlags = { "男", "女" };

	/**
	 * @function 获得一个全部性别，一般用于下拉列表
	 * @return List<KeyValue> 数据集合
	 */
	public static List<KeyValue> getSexList()
	{
		// Keys are 1 and 2, so a key taken from this list maps back through getSexName.
		return getDictionaryList(sexFlags);
	}

	/**
	 * @function 根据性别标识获得性别名称
	 * @param sexFlag 性别标识
	 * @return String 性别字符串
	 */
	public static String getSexName( final Integer sexFlag )
	{
		// A null or out-of-range flag yields null rather than an exception.
		return getDictionaryName(sexFlags, sexFlag);
	}

	/**
	 * @function 获取布尔数据，一般用于下拉列表
	 * @return List<KeyValue> 数据集合
	 */
	public static List<KeyValue> getBooleanList()
	{
		// Keys here are Boolean objects, not 1-based numbers, so these lists do not pair with
		// getDictionaryName.
		List<KeyValue> lst = new ArrayList<KeyValue>();

		// 生成第1个布尔数据
		KeyValue kv1 = new KeyValue(Boolean.TRUE, "是");
		lst.add(kv1);

		// 生成第2个布尔数据
		KeyValue kv2 = new KeyValue(Boolean.FALSE, "否");
		lst.add(kv2);

		return lst;
	}

	/**
	 * @function 获取有效或无效数据，一般用于下拉列表
	 * @return List<KeyValue> 数据集合
	 */
	public static List<KeyValue> getActiveList()
	{
		List<KeyValue> lst = new ArrayList<KeyValue>();

		// 生成第1个布尔数据
		KeyValue kv1 = new KeyValue(Boolean.TRUE, "有效");
		lst.add(kv1);

		// 生成第2个布尔数据
		KeyValue kv2 = new KeyValue(Boolean.FALSE, "无效");
		lst.add(kv2);

		return lst;
	}

	/**
	 * @function 获得字典数据
	 * @param arr 数据数组,标识从1开始
	 * @return List<KeyValue> 数据集合
	 */
	public static List<KeyValue> getDictionaryList( final String[] arr )
	{
		List<KeyValue> lst = new ArrayList<KeyValue>();

		// A null array yields an empty list; keys start at 1 to line up with getDictionaryName, so
		// sexFlags gives (1, 男) and (2, 女).
		for (int i = 0; arr != null && i < arr.length; i++)
		{
			KeyValue kv = new KeyValue(i + 1, arr[i]);
			lst.add(kv);
		}

		return lst;
	}

	/**
	 * @function 获取数组指定位置的数据
	 * @param arr 数据数组
	 * @param flag 标识
	 * @return String 数据字符串
	 */
	public static String getDictionaryName( final String[] arr, final Integer flag )
	{
		if (arr == null)
			return null;

		// Null is treated as 0, which the decrement below turns into -1, so the method returns
		// null.
		int nIndex = flag == null ? 0 : flag.intValue();
		// Converts the 1-based flag to an index: with sexFlags, flag 2 gives index 1, while flag 3
		// gives index 2, which equals the length and returns null.
		if (--nIndex < 0 || nIndex >= arr.length)
			return null;

		return arr[nIndex];
	}

	/**
	 * @function 根据表名、记录月份和主键写入记录关联的二进制文件
	 * @param tableName 表名
	 * @param dt 参考日期,必须是年月有效
	 * @param pkValue 记录主键
	 * @param content 二进制内容
	 * @throws IOException IO异常
	 */
	public static void writeAttachFile( final String tableName, final Date dt, final String pkValue, final byte[] content ) throws IOException
	{
		// The stream directory must be set in configuration; without it nothing is written and the
		// caller gets an IOException.
		final String streamDirectory = Config.getProperty("directory.stream");
		if (streamDirectory == null)
			throw new IOException("为了存放记录关联文件，请在application.properties文件中配置{directory.stream}目录！");

		// Path layout is directory/table/[year-month/]key.dat; readAttachFile and deleteAttachFile
		// rebuild it the same way, so a change here must be made in all three.
		String dir = streamDirectory + "/" + tableName + "/";
		// With a null date the month folder is skipped, so the same null date must be passed when
		// reading or deleting.
		if (dt != null)
			dir += LogicUtility.getYearMonth(dt) + "/";

		File dirFile = new File(dir);
		// Creates the whole directory chain on the first write for a table or month.
		if (!dirFile.exists())
			dirFile.mkdirs();

		try
		{
			// The key becomes the file name, so it must be unique within the table and month.
			final FileWriter fw = new FileWriter(dir + pkValue + ".dat");
			fw.writeBytes(content);
		}
		catch (IOException e)
		{
			throw e;
		}

		return;
	}

	/**
	 * @function 根据表名、记录月份和主键读取记录关联的二进制文件
	 * @param tableName 表名
	 * @param dt 参考日期,必须是年月有效
	 * @param pkValue 记录主键
	 * @return byte[] 二进制内容
	 * @throws IOException IO异常
	 */
	public static byte[] readAttachFile( final String tableName, final Date dt, final String pkValue ) throws IOException
	{
		final String streamDirectory = Config.getProperty("directory.stream");
		if (streamDirectory == null)
			throw new IOException("在application.properties文件中没有配置{directory.stream}目录！");

		String file = streamDirectory + "/" + tableName + "/";
		if (dt != null)
			file += LogicUtility.getYearMonth(dt) + "/";

		file += pkValue + ".dat";
		File f = new File(file);
		// A missing file is reported as null, not as an exception, so callers must check for it.
		if (!f.exists())
			return null;

		byte[] bytes = null;
		try
		{
			final FileReader reader = new FileReader(file);
			bytes = reader.readBytes();
		}
		catch (IOException e)
		{
			throw e;
		}

		return bytes;
	}

	/**
	 * @function 根据表名、记录月份和主键删除记录关联的二进制文件
	 * @param tableName 表名
	 * @param dt 参考日期,必须是年月有效
	 * @param pkValue 记录主键
	 * @return boolean 是否成功
	 * @throws IOException IO异常
	 */
	public static boolean deleteAttachFile( final String tableName, final Date dt, final String pkValue ) throws IOException
	{
		final String streamDirectory = Config.getProperty("directory.stream");
		if (streamDirectory == null)
			throw new IOException("在application.properties文件中没有配置{directory.stream}目录！");

		String file = streamDirectory + "/" + tableName + "/";
		if (dt != null)
			file += LogicUtility.getYearMonth(dt) + "/";

		file += pkValue + ".dat";
		File f = new File(file);
		// Returns false both when no file exists and when File.delete fails.
		if (!f.exists())
			return false;

		return f.delete();
	}

	/**
	 * @function 生成指定位数的随机字符串
	 * @param length 字符串长度
	 * @return String
	 */
	public static String getRandomString( final int length )
	{
		// Each character is picked independently from this fixed alphabet; a length of 0 or less
		// returns an empty string.
		final String codeSerial = "1234567890abcdefghkmnpqrstwxyABCDEFGHKLMNPQRSTWXY";
		final Random random = new Random();
		final int n = codeSerial.length();
		StringBuffer code = new StringBuffer();
		for (int i = 0; i < length; i++)
		{
			code.append(codeSerial.charAt(random.nextInt(n)));
		}
		return code.toString();
	}

	/**
	 * @function 生成指定位数的随机数字串
	 * @param length 字符串长度
	 * @return String
	 */
	public static String getRandomNumber( final int length )
	{
		// Digits may repeat and a leading zero is possible, so the result must stay a string
		// rather than be parsed as a number.
		final String serial = "0123456789";
		final Random random = new Random();
		final int n = serial.length();
		StringBuffer code = new StringBuffer();
		for (int i = 0; i < length; i++)
		{
			code.append(serial.charAt(random.nextInt(n)));
		}
		return code.toString();
	}

	/**
	 * @function 获取applicatin根目录访问
	 * @param request 请求对象
	 * @return String
	 */
	public static String getApplicationUrl( final HttpServletRequest request )
	{
		String protocol = request.getScheme().toLowerCase();
		// Any scheme starting with https is normalised to https; every other scheme becomes http.
		if (protocol.startsWith("https"))
			protocol = "https";
		else
			protocol = "http";

		final String host = request.getServerName();
		final int port = request.getServerPort();
		final String context = request.getContextPath();
		String url = protocol + "://" + host;

		if (!(protocol.equals("http") && port == 80) && !(protocol.equals("https") && port == 443))
			url += ":" + port;

		// The result always ends with a slash: a context of /app gives host/app/, and an empty
		// context gives the host followed by a single slash.
		if (context != null && context.length() > 0)
		{
			if (!context.startsWith("/"))
				url += "/";

			url += context + "/";
		}
		else
			url += "/";

		return url;
	}

	/**
	 * @function 生成雪花主键序号
	 * @return 主键序号
	 */
	public static synchronized long generateSequenceId()
	{
		// Synchronized so the shared Sequence is created once and its nextId calls are serialised
		// across threads.
		if (sequenceInstance == null)
			sequenceInstance = new Sequence();

		return sequenceInstance.nextId();
	}

	/**
	 * @function 从请求属性或登录cookie中获得用户信息
	 * @param request Request对象
	 * @return JSONObject json用户对象
	 */
	public static JSONObject getJSONUser( final HttpServletRequest request )
	{
		// An object stored on the request under the current-user key takes priority; the login
		// cookie is read only when that attribute is absent or not a JSONObject.
		Object attribute = request.getAttribute(Constants.KEY_CURRENT_USER);
		if( attribute != null && attribute instanceof JSONObject )
			return (JSONObject)attribute;
		
		return CookieUtility.getUser(request);
	}
	
	/**
	 * @function 获得请求的Ip值
	 * @param request Request对象
	 * @return String IP字符串
	 */
	public static String getRequestIP( final HttpServletRequest request )
	{
		// Proxy headers are tried in order, skipping null, empty and the literal unknown, before
		// falling back to the socket address.
		String ip = request.getHeader("x-forwarded-for");
		if ((ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)))
		{
			ip = request.getHeader("Proxy-Client-IP");
		}
		if ((ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)))
		{
			ip = request.getHeader("WL-Proxy-Client-IP");
		}
		if ((ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)))
		{
			ip = request.getRemoteAddr();
		}
		// 经过多个代理时取第一个地址
		return ip != null && ip.indexOf(',') > 0 ? ip.substring(0, ip.indexOf(',')).trim() : ip;
	}
}
