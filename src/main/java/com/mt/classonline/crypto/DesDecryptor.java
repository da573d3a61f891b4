/*
 * Decrypts bytes with DES in ECB mode with PKCS5 padding, using the caller's raw key bytes and
 * building a new key and cipher on each call. On any failure it logs the message and returns an
 * empty array.
 */
package com.mt.classonline.crypto;

import com.mt.classonline.util.LogUtil;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DesDecryptor {

	private final String transformation = "DES/ECB/PKCS5Padding";

	private Cipher cipher = null;

	private Key key = null;
	
	public byte[] decrypt(byte[] keyByte, byte[] encryptedData) {

		try {

			key = new SecretKeySpec(keyByte, "DES");

			cipher = Cipher.getInstance(transformation);

			cipher.init(Cipher.DECRYPT_MODE, key);
			
			return cipher.doFinal(encryptedData);
		} catch (Exception e) {
			LogUtil.logError("decrypt " + e.getMessage());
		}

		return new byte[0];
	}
}
