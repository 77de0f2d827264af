package com.tencent.tms.remote.wup.utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class IOUtils {
	// 读取输入流的全部内容
	public static byte[] toByteArray(InputStream in) {
		byte[] buf = new byte[512];
		ByteArrayBuffer bytes = new ByteArrayBuffer(512);
		int size;
		try {
			// On IOException null is returned, so a partial read is never taken for the content;
			// the stream stays open for the caller to close.
			while ((size = in.read(buf)) != -1) {
				bytes.append(buf, 0, size);
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bytes.toByteArray();
	}
}
