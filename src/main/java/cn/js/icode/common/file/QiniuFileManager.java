/*
 * Stores files in a cloud bucket through the com.qiniu SDK, with keys, bucket and root URL read
 * from Config when the object is built. Uploads and existence checks create new auth and client
 * objects on each call, while downloads open the root URL plus the path directly.
 */
package cn.js.icode.common.file;

import cn.js.icode.common.config.Config;

import com.qiniu.common.QiniuException;
import com.qiniu.http.Response;
import com.qiniu.storage.BucketManager;
import com.qiniu.storage.Configuration;
import com.qiniu.storage.UploadManager;
import com.qiniu.util.Auth;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 说明: 七牛存储器
 */
public class QiniuFileManager implements IManager {

	private final String ACCESS_KEY = Config.getProperty("file.manager.qiniu.accessKey");
	private final String SECRET_KEY = Config.getProperty("file.manager.qiniu.secretKey");
	private final String BUCKET = Config.getProperty("file.manager.qiniu.bucket");
	private final String ROOT = Config.getProperty("file.manager.qiniu.root");

	/**
	 * {@inheritDoc}
	 */
	public String put(String localFile, String destSliceFile) throws IOException {
		Auth auth = Auth.create(ACCESS_KEY, SECRET_KEY);

		UploadManager uploadManager = new UploadManager(new Configuration());

		String token = auth.uploadToken(BUCKET);

		try {
			Response res = uploadManager.put(localFile, destSliceFile, token);
			System.out.println(res.body());
		} catch (QiniuException e) {
			// On upload failure, any response is printed before the same exception is rethrown. An
			// error while reading the body is ignored so the original exception is not lost.
			Response r = e.response;
			if (r == null)
				throw e;
			System.out.println(r.toString());
			try {
				System.out.println(r.bodyString());
			} catch (QiniuException e1) {
				// ignore
			}
			throw e;
		}

		// ROOT and the key are joined directly, with no separator added.
		return ROOT + destSliceFile;

	}

	/**
	 * {@inheritDoc}
	 */
	public boolean exist(String destSliceFile) throws IOException {
		Auth auth = Auth.create(ACCESS_KEY, SECRET_KEY);

		BucketManager bucketManager = new BucketManager(auth, new Configuration());

		try {
			bucketManager.stat(BUCKET, destSliceFile);
			return true;
		} catch (QiniuException e) {
			// Only error code 612 is mapped to false, and every other failure is rethrown.
			if (e.code() == 612)
				return false;
			throw e;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public InputStream get(String destFile) throws IOException {
		return new URL(ROOT + destFile).openStream();
	}

}
