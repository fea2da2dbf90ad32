/*
 * Writes a whole byte array to one file path, replacing earlier content; the constructor rejects a
 * path that is an existing directory.
 */
package cn.js.icode.common.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件写入类
 */
public class FileWriter {
	private File file = null;
	
	/**
	 * 构造函数, 打开要写入的文件
	 * @param strFile 要写入的文件或路径
	 */
	public FileWriter(String strFile) throws IOException {
		this.file = new File(strFile);
		if (!this.file.isDirectory())
			return;
		
		throw new IOException("File is directory.");
	}
	
	/**
	 * 写入文件的二进制内容, 替换原有内容
	 * @param data 要写入的字节数组
	 */
	public void writeBytes(byte[] data) throws IOException {
		FileOutputStream writer = null;
		try {
			// Opening a new FileOutputStream truncates the file, so each call replaces the
			// contents.
			writer = new FileOutputStream(this.file);
			writer.write(data);
			
		} catch (IOException iex) {
			throw iex;
		} finally {
			// Close errors are swallowed so they cannot hide a write error.
			try {
				if (writer != null) 
					writer.close();
			} catch (Exception e) {}
		}
	}
}
