/*
 * Holds the state of one file transfer: its direction (UPLOAD or DOWNLOAD, 0 until set), its
 * speed, and its total and transferred byte counts.
 */
package cn.js.icode.common.net.ftp;

/**
 * 文件传输的统计数据与信息
 */
public class FtpInformation {
	public static final int UPLOAD   = 1;
	public static final int DOWNLOAD = 2;
	
	private int flag = 0;//上传 UPLOAD  下载 DOWNLOAD
	private int speed = 0;//传输速度
	private long fileSize = 0;//单位字节
	private long completeSize = 0;//单位字节

	public long getCompleteSize() {
		return completeSize;
	}

	public void setCompleteSize(long completeSize) {
		this.completeSize = completeSize;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
	
	/**
	 * Derived, not stored: a 1000-byte file with 400 bytes done returns 600.
	 */
	public long getLeftSize() {
		return fileSize-completeSize;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}
}
