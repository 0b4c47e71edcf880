package com.quanovik.gjj.utils;

import java.security.MessageDigest;

/** MD5 digests as lowercase hex. Throws no checked exceptions. */
public class EncryptionByMD5 {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private EncryptionByMD5() {
	}

	public static String getMD5(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data == null ? new byte[0] : data);
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				out[i * 2] = HEX[(digest[i] >> 4) & 0xf];
				out[i * 2 + 1] = HEX[digest[i] & 0xf];
			}
			return new String(out);
		} catch (Exception e) {
			return "";
		}
	}
}
