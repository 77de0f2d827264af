/*
 * Loads a bitmap for one request according to its source type. A URL is downloaded into the disk
 * cache directory and decoded from there; resource ids, asset paths and APK asset paths are
 * decoded directly through the inherited helpers. A download goes to a temporary file first and
 * moves to a name hashed from the URL only when it is complete. Static locks shared by all
 * instances serialize that move and the decoding of downloaded files.
 */
package com.tencent.tms.qube.memory;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class CacheableDrawableFetcher extends CacheableDrawableWorker {

	private static final String TAG = "ImageFetcher";

	public static final int SOURCE_TYPE_URL = 0;
	public static final int SOURCE_TYPE_RES_ID = 2;
	public static final int SOURCE_TYPE_ASSETS = 3;
	public static final int SOURCE_TYPE_APK_ASSETS = 5;

	private static final Object WRITE_LOCK = new Object();
	private static final Object READ_LOCK = new Object();

	public CacheableDrawableFetcher(Context context, File cacheDir) {
		super(context, cacheDir);
	}

	public CacheableDrawableFetcher(Context context, File cacheDir, String dir) {
		super(context, cacheDir, dir);
	}

	@Override
	protected Bitmap processBitmap(Bitmap bitmap) {
		return bitmap;
	}

	@Override
	protected Bitmap loadBitmapFormSpecifiedSource(Object imgParam) {
		Bitmap bmp = null;
		CacheableDrawableParams drawableParam = (CacheableDrawableParams)imgParam;
		// Any other source type, including 1, leaves bmp null.
		if(drawableParam.sourceType == SOURCE_TYPE_URL) {
			File file = downloadUrlToFile(drawableParam);
			if (file != null && file.exists()) {
				synchronized (READ_LOCK) {
					bmp = decodeSampledBitmapFromFile(file.getAbsolutePath(), drawableParam);
				}
			}
		} else if(drawableParam.sourceType == SOURCE_TYPE_RES_ID) {
			//res
			if(!TextUtils.isEmpty(drawableParam.url)) {
				// For this source the url field holds a decimal resource id; non-numeric text
				// throws NumberFormatException to the caller.
				bmp = decodeSampledBitmapFromResource(mResources, Integer.parseInt(drawableParam.url), drawableParam);
			}
		} else if(drawableParam.sourceType == SOURCE_TYPE_ASSETS) {
			if(!TextUtils.isEmpty(drawableParam.url)) {
				bmp = decodeSampledBitmapFromAssert(mContext, drawableParam.url, drawableParam);
			}
		} else if(drawableParam.sourceType == SOURCE_TYPE_APK_ASSETS) {
			if(!TextUtils.isEmpty(drawableParam.url)) {
				bmp = decodeSampledBitmapFromApkAssert(drawableParam.url, drawableParam);
			}
		}
		return bmp;
	}

	public File downloadUrlToFile(CacheableDrawableParams drawableParam) {
		if (TextUtils.isEmpty(drawableParam.url)) {
			return null;
		}

		HttpURLConnection urlConnection = null;
		InputStream in = null;
		FileOutputStream out = null;
		File file = null;
		File tempFile = null;
		int contentLength = -1;
		int recLength = 0;
		boolean isSucess = false;
		boolean completed = false;

		// The key is hashed from the URL as given, before decodeUrl rewrites it, so it matches the
		// name that the disk lookup in CacheableDrawablePool computes.
		String key = CacheableDrawablePool.hashKeyForDisk(drawableParam.url);
		try {
			String url = decodeUrl(drawableParam.url);
			final URL ur = new URL(url);
			urlConnection = (HttpURLConnection) ur.openConnection();
			urlConnection.setConnectTimeout(15000);// 15s
			urlConnection.setReadTimeout(15000);// 15s
			// Asking for identity encoding keeps the stream uncompressed, so the bytes read can be
			// compared with Content-Length.
			urlConnection.setRequestProperty("Accept-Encoding", "identity");
			in = urlConnection.getInputStream();
			contentLength = urlConnection.getContentLength();
			// The time plus the thread id keeps concurrent downloads from sharing one temporary
			// file.
			tempFile = new File(mDiskCacheDir + File.separator + System.currentTimeMillis() + "_"
					+ Thread.currentThread().getId());
			if (!tempFile.exists()) {
				tempFile.getParentFile().mkdir();
				tempFile.createNewFile();
			}
			out = new FileOutputStream(tempFile);
			final byte[] buffer = new byte[8192];
			int thisLen = 0;
			while ((thisLen = in.read(buffer)) != -1) {
				recLength += thisLen;
				out.write(buffer, 0, thisLen);
			}
			out.flush();
			completed = true;
		} catch (Exception e) {
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
			if (in != null) {
				try {
					in.close();
				} catch (final IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (final IOException e) {
				}
			}
			// the download is kept only when all announced bytes arrived, or, without a
			// Content-Length (-1), when the stream was read to its end; an exception mid-stream
			// leaves the count short and completed false.
			isSucess = (contentLength == recLength) || (contentLength == -1 && completed);
			// For example, a Content-Length of 5000 with 5000 bytes read is kept, while 3000 bytes
			// read is dropped. A length of -1 with the stream fully read is also kept.
			if (isSucess) {
				synchronized (WRITE_LOCK) {
					file = new File(mDiskCacheDir + File.separator + key);
					if (!file.exists()) {
						boolean createFile = false;
						try {
							createFile = file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}

						// If the target could not be created, the temporary copy is only deleted
						// below.
						if (createFile && tempFile != null) {
							tempFile.renameTo(file);
						}
					}
				}
			}
			// After a successful rename the temporary path no longer exists; otherwise this
			// removes a partial or redundant download.
			if (tempFile != null) {
				tempFile.delete();
			}
		}
		// This is non-null whenever the download counted as complete, even if the cache file
		// already existed, and null after any failure.
		return file;
	}

	public static String decodeUrl(final String url) {
		String result = url;
		try {
			Uri uri = Uri.parse(url);
			String urlTmp = new String(url);
			String lastPathSegment = uri.getLastPathSegment();
			if (lastPathSegment != null && lastPathSegment.length() > 0) {
				String oldName = uri.getLastPathSegment();
				String newName = URLEncoder.encode(uri.getLastPathSegment(), "UTF-8").replace("+", "%20");
				urlTmp = urlTmp.replace(oldName, newName);
				result = urlTmp;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
