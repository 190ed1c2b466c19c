/*
 * Compresses a byte array with java.util.zip.Deflater at default settings, draining the output in
 * 1 KB chunks until the deflater reports finished. If an exception occurs, it returns the input
 * array unchanged.
 */
package com.mitanix.sdk.dataAnalyse.netWork;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;

/*************
 * 功能：压缩工具
 * 包名：com.mitanix.sdk.dataAnalyse.netWork
 * 文件名字：ZipUtil.java
 *************/
public class ZipUtil {


	/**
	 * 压缩
	 * @param data 需要压缩的字节数组
	 * @return 压缩后的字节数组，失败时返回原数组
	 */

	public static byte[] compress(byte[] data) {
		byte[] output = data;
		Deflater compresser = new Deflater();
		compresser.reset();
		compresser.setInput(data);
		compresser.finish();
		ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length);
		try {
			byte[] buf = new byte[1024];
			while (!compresser.finished()) {
				int i = compresser.deflate(buf);
				bos.write(buf, 0, i);
			}
			output = bos.toByteArray();
		} catch (Exception e) {
			output = data;
			e.printStackTrace();
		} finally {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// end releases the deflater's native memory and runs after both the success path and the
		// fallback path.
		compresser.end();
		return output;
	}

}
