/*
 * Loads application properties once, on first access, and serves them through synchronized static
 * methods. initialize reads application.properties from the context class loader, then takes the
 * active profile from the spring.profiles.active property, the SPRING_PROFILES_ACTIVE environment
 * variable or the system property, in that order. It loads application-<profile>.properties into
 * the same Properties, so profile keys override base ones. refresh discards the values so the next
 * getProperty or keys call reloads them.
 */
package cn.js.icode.common.config;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * @function 配置文件读取类，不能实例化本类
 */
public final class Config
{

	/**
	 * 配置文件
	 */
	private static String config_file = "application";

	/**
	 * 配置对象
	 */
	private static Properties prop = null;

	/**
	 * 是已经加载
	 */
	private static boolean loaded = false;

	/**
	 * @function 不能实例化本类
	 */
	private Config()
	{
	}

	/**
	 * @function 配置参数初始化
	 */
	private static synchronized void initialize()
	{
		prop = new Properties();

		try (InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(config_file + ".properties"))
		{
			prop.load(stream);
		}
		catch (Exception ex)
		{
			// A missing or unreadable file is only printed and loading goes on, so lookups for its
			// keys return null.
			ex.printStackTrace();
		}

		// 读取spring框架配置文件
		String profile = prop.getProperty("spring.profiles.active");
		if (profile == null || profile.trim().length() == 0)
			profile = System.getenv("SPRING_PROFILES_ACTIVE");

		if (profile == null || profile.trim().length() == 0)
			profile = System.getProperty("spring.profiles.active");

		if (profile != null && profile.trim().length() > 0)
		{
			try (InputStream stream = Thread.currentThread().getContextClassLoader().getResourceAsStream(config_file + "-" + profile.trim() + ".properties"))
			{
				prop.load(stream);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		// Set even when a load failed, so the file is not tried again until refresh is called.
		loaded = true;
	}

	/**
	 * @function 刷新相关配置数据
	 */
	public static synchronized void refresh()
	{
		prop = null;
		loaded = false;
	}

	/**
	 * @function 获得配置的变量
	 * @param key 变量名
	 * @return String 变量值
	 */
	public static synchronized String getProperty( String key )
	{
		if (!loaded)
			initialize();

		return prop.getProperty(key);
	}

	/**
	 * @function 获得配置文件的键集合
	 * @return Enumeration<String> 键集合
	 */
	public static synchronized Enumeration<String> keys()
	{
		if (!loaded)
			initialize();

		return new Enumeration<String>()
		{
			Enumeration<Object> keys = prop.keys();

			@Override
			public boolean hasMoreElements()
			{
				return keys.hasMoreElements();
			}

			@Override
			public String nextElement()
			{
				return (String) keys.nextElement();
			}
		};
	}
}
