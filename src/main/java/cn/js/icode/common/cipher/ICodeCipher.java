package cn.js.icode.common.cipher;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 加密解密工具类
 */
public final class ICodeCipher {
	private ICodeCipher() {
	}
	
	/**
	 * DES加密
	 * @param data 明文
	 * @param key 密钥, 至少8个字节
	 * @return 密文
	 */
	public static byte[] encryptDES(byte[] data, byte[] key) throws Exception {
		return des(Cipher.ENCRYPT_MODE, data, key);
	}
	
	/**
	 * DES解密
	 * @param data 密文
	 * @param key 密钥, 至少8个字节
	 * @return 明文
	 */
	public static byte[] decryptDES(byte[] data, byte[] key) throws Exception {
		return des(Cipher.DECRYPT_MODE, data, key);
	}
	
	private static byte[] des(int mode, byte[] data, byte[] key) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(mode, factory.generateSecret(new DESKeySpec(key)));
		return cipher.doFinal(data);
	}
	
	/**
	 * 字节数组转换为十六进制字符串
	 * @param b 字节数组
	 * @return 十六进制字符串
	 */
	public static String byte2hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}
	
	/**
	 * 十六进制字符串转换为字节数组
	 * @param hex 十六进制字符串
	 * @return 字节数组
	 */
	public static byte[] hex2byte(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
}
