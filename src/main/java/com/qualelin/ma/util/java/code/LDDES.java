/*
 * Encrypts bytes with DES using the fixed key and returns them as Base64 text via LDBase64.
 */
package com.qualelin.ma.util.java.code;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 请求参数的DES加密(ECB, PKCS5填充), 结果为Base64文本; 服务端以同一密钥解密
 */
public class LDDES {
	public static final String KEY = "qualelin";

	public static String encrypt(byte[] data) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("UTF-8"))));
		// PKCS5 padding rounds up to whole 8-byte blocks, so 10 input bytes become 16, which
		// encode to 24 characters.
		return LDBase64.encode(cipher.doFinal(data));
	}
}
