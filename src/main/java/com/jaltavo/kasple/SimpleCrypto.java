package com.jaltavo.kasple;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES under a 128-bit key taken from the SHA-256 of the seed. The same seed and text always give
 * the same hex string.
 */
public class SimpleCrypto {
	
	public static String encrypt(String seed, String cleartext) throws Exception {
		
		byte[] key = new byte[16];
		System.arraycopy(MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8")), 0, key, 0, key.length);
		
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
		
		return ASEncrypt.toHex(cipher.doFinal(cleartext.getBytes("UTF-8")));
	}
}
