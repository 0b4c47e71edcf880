package com.quanovik.gjj.utils;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * Signs the request head check value with the app's RSA private key. The key is the deployer's
 * secret and the code carries a placeholder, which gives no key and so an empty signature.
 * Throws no checked exceptions.
 */
public class RSAEncrypt {

	private static final String SIGN_ALGORITHM = "SHA1WithRSA";

	private RSAEncrypt() {
	}

	/** Parses a Base64 PKCS#8 RSA private key (PEM armour allowed); null for anything else. */
	public static PrivateKey loadPrivateKey(String base64Pkcs8) {
		if (base64Pkcs8 == null) {
			return null;
		}
		try {
			String text = base64Pkcs8
					.replace("-----BEGIN PRIVATE KEY-----", "")
					.replace("-----END PRIVATE KEY-----", "")
					.replaceAll("\\s", "");
			if (text.length() == 0) {
				return null;
			}
			byte[] der = Base64.getDecoder().decode(text);
			return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
		} catch (Exception e) {
			return null;
		}
	}

	/** The SHA1withRSA signature of data; an empty array when there is no key or signing fails. */
	public static byte[] encryptPrivateSignature(PrivateKey key, byte[] data) {
		if (key == null || data == null) {
			return new byte[0];
		}
		try {
			Signature signature = Signature.getInstance(SIGN_ALGORITHM);
			signature.initSign(key);
			signature.update(data);
			return signature.sign();
		} catch (Exception e) {
			return new byte[0];
		}
	}
}
