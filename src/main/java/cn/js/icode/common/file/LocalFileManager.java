/*
 * Stores files under the local folder named by the directory.stream property, joining that folder
 * and the relative path with "/". Each method reads the property again and throws IOException when
 * it is not set.
 */
package cn.js.icode.common.file;

import cn.js.icode.common.config.Config;
import cn.js.icode.common.utility.LogicUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class LocalFileManager implements IManager {

	/**
	 * {@inheritDoc}
	 */
	public String put(String localFile, String destSliceFile) throws IOException {
		String path = Config.getProperty("directory.stream");
		if (path == null)
			throw new IOException("在application.properties文件中没有配置{directory.stream}目录！");

		path += "/" + destSliceFile;
		File _file = new File(localFile);
		File target = new File(path);
		// Missing parent folders of the target are created first, so the move has a folder to land
		// in.
		if (target.getParentFile() != null && !target.getParentFile().exists())
			target.getParentFile().mkdirs();

		// Success returns the relative path. If the move reports failure, an empty string is
		// returned instead of an exception being thrown.
		boolean bl = LogicUtility.moveFile(_file, target);
		if (bl)
			return destSliceFile;
		else
			return "";
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean exist(String destSliceFile) throws IOException {
		String path = Config.getProperty("directory.stream");
		if (path == null)
			throw new IOException("在application.properties文件中没有配置{directory.stream}目录！");

		path += "/" + destSliceFile;
		File f = new File(path);

		return f.exists();
	}

	/**
	 * {@inheritDoc}
	 */
	public InputStream get(String destFile) throws IOException {
		String path = Config.getProperty("directory.stream");
		if (path == null)
			throw new IOException("在application.properties文件中没有配置{directory.stream}目录！");

		path += "/" + destFile;
		return new FileInputStream(path);
	}

}
