package com.quanovik.gjj.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The AES cipher the app and the fund centre's server share for sensitive request fields
 * (AES/ECB/PKCS5Padding, a fixed 16-byte key, Base64 text without line breaks).
 * Throws no checked exceptions: a failure gives "".
 */
public class AES {

	private static final byte[] KEY = "kmgjjYDAPP@2016!".getBytes(StandardCharsets.UTF_8);
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	private final SecretKeySpec key = new SecretKeySpec(KEY, "AES");

	public AES() {
	}

	/** Encrypts the text (null counts as ""); "" gives one padded block, never an empty string. */
	public String encrypt(String text) {
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] out = cipher.doFinal((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			return "";
		}
	}

	/** Decrypts a Base64 ciphertext; null, "" or anything that does not decrypt gives "". */
	public String decrypt(String text) {
		if (text == null || text.trim().length() == 0) {
			return "";
		}
		try {
			// a '+' may have come back as a space from a query string that was not URL-encoded
			String clean = text.trim().replace(' ', '+').replace("\n", "").replace("\r", "");
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key);
			byte[] out = cipher.doFinal(Base64.getDecoder().decode(clean));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return "";
		}
	}
}
