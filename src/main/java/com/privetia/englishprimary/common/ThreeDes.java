/*
 * decryptMode returns the same src array object it is given; key is ignored.
 */
package com.privetia.englishprimary.common;

/**
 * 解密工具。产品内容所用的加密算法不在本代码中，这里不做任何解密。
 */
public class ThreeDes {

	/** 不解密，原样返回输入的数据；key不使用 */
	public static byte[] decryptMode(byte[] key, byte[] src) {
		return src;
	}
}
