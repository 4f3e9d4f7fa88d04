/*
 * A single stateless encode call turns text into Base64 ciphertext using a key built into the
 * class.
 */
package cn.melvirio.nonglianbang.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密请求的 token：AES/ECB/PKCS5Padding，16 字节密钥，结果 Base64（不换行）
 */
public class AESUtils {

	private static final String KEY = "nonglianbang_key";

	public static String encode(String content) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "AES"));
			// With ECB and a fixed key, the same content always produces the same output. Padding
			// rounds up to 16-byte blocks, so 5 bytes become 16 and 16 bytes become 32.
			return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// AES/ECB/PKCS5Padding 和 UTF-8 在每个平台上都有
			throw new IllegalStateException(e);
		}
	}
}
