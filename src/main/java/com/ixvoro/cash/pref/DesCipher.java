/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, using a key and an IV
 * held inside the class and set up once in the constructor. encrypt turns UTF-8 text into Base64
 * ciphertext, and decrypt reverses that. Both return an empty string instead of throwing when any
 * step fails.
 */
package com.ixvoro.cash.pref;

import android.util.Base64;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesCipher {

	private byte[] keyBytes;
	private byte[] ivBytes = { (byte) 0x12, (byte) 0x34, (byte) 0x56,
			(byte) 0x78, (byte) 0x90, (byte) 0xAB, (byte) 0xCD, (byte) 0xEF };
	private AlgorithmParameterSpec ivSpec = null;
	private Key key = null;

	public DesCipher() {
		try {
			keyBytes = "abcdefghijk".getBytes("UTF-8"); // 相当于用户密码
			// DESKeySpec reads only the first 8 bytes of the array, so any bytes after those do
			// not affect the key.
			DESKeySpec keySpec = new DESKeySpec(keyBytes);
			ivSpec = new IvParameterSpec(ivBytes);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			key = keyFactory.generateSecret(keySpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String encrypt(String astrPlain) {
		String strRet = "";
		try {
			// Base64.DEFAULT breaks long output into lines, and decode with the same flag accepts
			// those line breaks.
			byte[] encrypted = Base64.encode(
					this.encryptBytes(astrPlain.getBytes("UTF-8")),
                    Base64.DEFAULT);
			strRet = new String(encrypted);
		} catch (Exception e) {
		}
		return strRet;
	}

	public String decrypt(String astrCipher) {
		String strRet = "";
		try {
			byte[] rawEnc = Base64
					.decode(astrCipher.getBytes(), Base64.DEFAULT);
			byte[] decrypted = this.decryptBytes(rawEnc);
			// A wrong key or damaged input makes decryptBytes return null, which throws here and
			// leaves the result as "".
			strRet = new String(decrypted, "UTF8");
		} catch (Exception e) {
		}
		return strRet;
	}

	private byte[] encryptBytes(byte[] aSrcBytes) {
		byte[] encrypted = null;
		try {
			Cipher encryptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			encryptCipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);
			encrypted = encryptCipher.doFinal(aSrcBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}

	private byte[] decryptBytes(byte[] aEncSrcBytes) {
		byte[] decrypted = null;
		try {
			Cipher decriptCipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			decriptCipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
			decrypted = decriptCipher.doFinal(aEncSrcBytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return decrypted;
	}
}
