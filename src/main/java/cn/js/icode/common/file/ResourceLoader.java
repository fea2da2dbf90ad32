/*
 * Finds a resource relative to a class's package through the thread context class loader,
 * returning either a stream or a path. Both methods build the same name and throw ICodeException
 * when the resource is not found.
 */
package cn.js.icode.common.file;

import cn.js.icode.common.exception.ICodeException;

import java.io.InputStream;
import java.net.URL;

/**
 * 资源加载器
 * 
 */
public class ResourceLoader {

	/**
	 * 获取资源流
	 * 
	 * @param cls
	 *            加载资源的类
	 * @param resourceFile
	 *            资源文件名称, 如果是包中的文件, 则点应该用"/"来表示
	 * @return 资源流
	 */
	public static InputStream getInputStream(Class<?> cls, String resourceFile) 
			throws ICodeException 
	{
		// The package becomes a folder prefix: for a class in cn.js.icode.common.file, "a.txt" is
		// looked up as "cn/js/icode/common/file/a.txt".
		String pkg = cls.getPackage().getName();
		if (pkg != null && pkg.length() > 0)
			resourceFile = pkg.replace('.', '/') + '/' + resourceFile;

		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceFile);
		if (is == null) {
			throw new ICodeException("File (" + resourceFile + ") is not exist.");
		}

		return is;
	}

	/**
	 * 获取资源路径
	 * 
	 * @param cls
	 *            加载资源的类
	 * @param resourceFile
	 *            资源文件名称, 如果是包中的文件, 则点应该用"/"来表示
	 * @return 资源路径
	 */
	public static String getPath(Class<?> cls, String resourceFile) throws ICodeException {
		String pkg = cls.getPackage().getName();
		if (pkg != null && pkg.length() > 0)
			resourceFile = pkg.replace('.', '/') + '/' + resourceFile;

		URL url = Thread.currentThread().getContextClassLoader().getResource(resourceFile);
		if (url == null) {
			throw new ICodeException("File (" + resourceFile + ") is not exist.");
		}

		// Returns the file part of the URL rather than opening it.
		return url.getFile();
	}
}
