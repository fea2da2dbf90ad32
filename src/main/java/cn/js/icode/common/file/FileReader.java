/*
 * Reads a whole file into memory as bytes, or as text decoded from those bytes. Both constructors
 * require an existing non-directory file and throw IOException otherwise, and each read opens and
 * closes its own stream.
 */
package cn.js.icode.common.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 文件读取类
 */
public class FileReader {
	private File file = null;
	
	/**
	 * 构造函数, 打开要读取的文件
	 * @param strFile 要读取的文件或路径
	 */
	public FileReader(String strFile) throws IOException {
		this.file = new File(strFile);
		if (this.file.exists() && !this.file.isDirectory())
			return;
		
		throw new IOException("File not exist or is directory.");
	}
	
	/**
	 * 构造函数
	 * @param f 要读取的文件
	 */
	public FileReader(File f) throws IOException {
		this.file = f;
		if (this.file.exists() && !this.file.isDirectory())
			return;
		
		throw new IOException("File not exist or is directory.");
	}
	
	/**
	 * 读取文件的内容并保存到字符串中
	 * @return 文件内容的字符串
	 */
	public String readString() throws IOException {
		// Decodes using the platform default charset.
		return new String(this.readBytes());
	}
	
	/**
	 * 读取文件的内容并保存到字符串中
	 * @param charset 字符集
	 * @return 文件内容的字符串
	 */
	public String readString(String charset) 
			throws UnsupportedEncodingException, IOException 
	{
		return new String(this.readBytes(), charset);
	}
	
	/**
	 * 读取文件的二进制内容
	 * @return 文件内容的字节数组
	 */
	public byte[] readBytes() throws IOException {
		// The buffer is sized to the file length at call time and filled with readNBytes. The
		// stream is closed in finally, and errors from close are ignored.
		int nLen = (int)this.file.length();
		byte[] byBuf = new byte[nLen];
		
		FileInputStream reader = null;
		try {
			reader = new FileInputStream(this.file);
			reader.readNBytes(byBuf, 0, nLen);
			
		} catch (IOException iex) {
			throw iex;
		} finally {
			try {
				if (reader != null) 
					reader.close();
			} catch (Exception e) {}
		}
		
		return byBuf;
	}
}
