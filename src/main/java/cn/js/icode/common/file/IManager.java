package cn.js.icode.common.file;

import java.io.IOException;
import java.io.InputStream;

/**
 * Storage abstraction. put returns the reference later passed to exist and get. An empty result
 * from put means the file was not stored.
 */
public interface IManager {

	/**
	 *  上传文件到存储器
	 * 
	 * @param localFile
	 *            本地文件路径
	 * @param destSliceFile
	 *            目标存储器文件路径
	 */
	public String put(String localFile, String destSliceFile) throws IOException;

	/**
	 *  存储器文件是否存在
	 * 
	 * @param destSliceFile
	 *            存储器文件路径
	 */
	public boolean exist(String destSliceFile) throws IOException;

	/**
	 *  下载存储器文件流
	 * 
	 * @param destFile
	 *            存储器文件路径
	 */
	public InputStream get(String destFile) throws IOException;
}
