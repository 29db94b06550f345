/*
 * Byte helpers: XOR two buffers, parse ASCII hex text into bytes, and format bytes as uppercase
 * ASCII hex.
 */
package com.privetia.englishprimary.common;

/**
 * 字符运算工具
 */
public final class CryptHelper {
	/**
	 * 异或运算
	 */
	public static byte[] XOR(byte[] a, byte[] b, int iLen) {
		byte[] lpResult = new byte[iLen];
		for (int i = 0; i < iLen; i++) {
			lpResult[i] = (byte) (a[i] ^ b[i]);
		}
		return lpResult;
	}

	/**
	 * 字符变16进制
	 */
	public static byte[] DSP_2_HEX(byte[] lpAscData, int iLen) {
		byte[] lpHexData = new byte[iLen];
		for (int i = 0; i < iLen; i++) {
			// Each output byte takes two input characters, so lpAscData needs 2 * iLen bytes; "FF"
			// parses to 255 and byteValue turns that into -1.
			String tmpStr = new String(lpAscData, 2 * i, 2);
			Integer tmpInt = Integer.valueOf(tmpStr, 16);
			lpHexData[i] = tmpInt.byteValue();
		}
		return lpHexData;
	}

	/**
	 * 16进制变字符
	 */
	public static byte[] HEX_2_DSP(byte[] pInputData, int iInputLen) {
		String oStr = "";
		for (int i = 0; i < iInputLen; i++) {
			// Masking both nibbles gives the unsigned value, so the byte -1 becomes 255 and
			// formats as "FF".
			int a = (pInputData[i] & 0xF0) + (pInputData[i] & 0x0F);
			oStr += Integer.toHexString(a / 16);
			oStr += Integer.toHexString(a & 0x0F);
		}
		return oStr.toUpperCase().getBytes();
	}
}
