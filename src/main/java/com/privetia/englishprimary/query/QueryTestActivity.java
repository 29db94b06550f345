/*
 * Reads the whole content of a raw resource or an input stream into a byte array. The int overload
 * opens the raw resource and hands the stream to the stream overload, which copies it in 4096-byte
 * chunks.
 */
package com.privetia.englishprimary.query;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 读取课本、单词等文本资源的字节（普通类，不是Activity）。
 * 产品内容所用的加密算法不在本代码中：这里不解密，按读到的字节原样返回。
 */
public class QueryTestActivity {

	/** 调用方总是传入"aaa"，这个参数不使用 */
	public QueryTestActivity(String name) {
	}

	/** 读出raw资源的全部字节 */
	public byte[] jiemi(int rawId, Context ctx) {
		return jiemi(ctx.getResources().openRawResource(rawId), ctx);
	}

	/** 读出输入流的全部字节并关闭流；读取出错时返回已读到的部分，不返回null */
	public byte[] jiemi(InputStream in, Context ctx) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			// Each pass writes only the len bytes read, so a short last chunk adds no stale buffer
			// bytes.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}
}
