/*
 * Replacement for the app store's crypt utility, which can't be had: real 3DES (DESede, ECB,
 * PKCS5 padding) over the UTF-8 text, then Base64. The key's UTF-8 bytes, cut or padded with
 * zeros to 24 bytes, are the 3DES key.
 */
package com.zte.appstore.common.tool.crypt;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptUtil {
	public static String encryptBy3DesAndBase64(String content, String key) {
		try {
			byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 24);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "DESede"));
			return Base64.getEncoder().encodeToString(cipher.doFinal(content.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
