/*
 * Encrypts and decrypts with RSA and PKCS#1 padding, handling data longer than one block by
 * working in fixed-size chunks, and also generates, parses and writes keys. The String variants
 * add UTF-8 and Base64 around the byte-level enCrypt and deCrypt and parse keys from Base64 text:
 * PKCS#8 for private keys and X.509 for public ones. Every public encrypt and decrypt method logs
 * any exception and returns null instead of throwing, so callers must check for null.
 */
package com.bu54.util;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RSAEncoder {

	/**
	 * Splits cdata into consecutive slices of the cipher's block size, decrypts each slice on its
	 * own and concatenates the results; for example, 256 bytes with a block size of 128 take two
	 * doFinal calls. A length that is not a multiple of the block size makes the last slice run
	 * past the array, which throws and yields null.
	 */
	public static byte[] deCrypt(byte[] cdata, Key key) {
		byte[] deCryptData;
		try {
			Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, key);
			int keyBlockSize = cipher.getBlockSize();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			for (int i = 0; cdata.length - i * keyBlockSize > 0; i++) {
				byte[] dData = cipher.doFinal(cdata, i * keyBlockSize,
						keyBlockSize);
				bout.write(dData);
			}
			deCryptData = bout.toByteArray();
		} catch (Exception ex) {
			LogUtil.e(ex.getMessage());
			deCryptData = null;
		}
		return deCryptData;
	}

	/**
	 * When the byte-level decrypt returns null, building the String throws, so the result is null
	 * as well.
	 */
	public static String deCrypt(String cdata, Key key) {
		String data = null;
		try {
			byte[] pData = Base64.decode(cdata, Base64.DEFAULT);
			byte[] deCryptData = deCrypt(pData, key);
			data = new String(deCryptData, "utf-8");
		} catch (Exception ex) {
			LogUtil.e(ex.getMessage());
			data = null;
		}
		return data;
	}

	/**
	 * If the key cannot be parsed, null is returned.
	 */
	public static String deCryptPrivateKey(String cdata, String privateKey) {
		try {
			java.security.interfaces.RSAPrivateKey priKey = getPrivateKey(privateKey);

			// cdata is reused to hold the plaintext, so a failure replaces it with null rather
			// than returning the input.
			cdata = deCrypt(cdata, priKey);
		} catch (Exception ex) {
			LogUtil.e(ex.getMessage());
			cdata = null;
		}
		return cdata;
	}

	/**
	 * Expects Base64 X.509 key text and reverses encryption done with the matching private key,
	 * such as by enCryptPrivateKey.
	 */
	public static String deCryptPublicKey(String cdata, String publicKey) {
		String data = null;
		try {
			PublicKey pubKey = getPublicKey(publicKey);
			data = deCrypt(cdata, pubKey);
		} catch (Exception ex) {
			LogUtil.e(ex.getMessage());
			data = null;
		}
		return data;
	}

	/**
	 * Sizes the output as one outputBlockSize slot per input chunk, rounding up. With a block size
	 * of 100 and 250 bytes of data, 250 % 100 is nonzero, so 250 / 100 + 1 gives 3 slots. Each
	 * chunk is encrypted into its own slot at i * outputBlockSize, and the last chunk takes only
	 * the remaining bytes. Empty data yields an empty array.
	 */
	public static byte[] enCrypt(byte[] data, Key key) {
		byte[] pData;
		try {
			Cipher cipher = Cipher.getInstance("RSA/NONE/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			int keyBlockSize = cipher.getBlockSize();
			int outputBlockSize = cipher.getOutputSize(data.length);
			int outPutArrayLength = 0;
			if (data.length % (keyBlockSize) != 0) {
				outPutArrayLength = outputBlockSize * (data.length
						/ keyBlockSize + 1);
			} else {
				outPutArrayLength = outputBlockSize * (data.length / keyBlockSize);
			}
			pData = new byte[outPutArrayLength];

			for (int i = 0; data.length - i * keyBlockSize > 0; i++) {
				if ((data.length - i * keyBlockSize) > keyBlockSize) {
					cipher.doFinal(data, i * keyBlockSize,
							keyBlockSize, pData, i * outputBlockSize);
				} else {
					cipher.doFinal(data, i * keyBlockSize,
							data.length - i * keyBlockSize, pData, i
									* outputBlockSize);
				}
			}

		} catch (Exception ex) {
			LogUtil.e(ex.getMessage());
			pData = null;
		}
		return pData;
	}

	/**
	 * Encrypts with whatever Key is passed, private or public; if enCrypt returns null, the Base64
	 * step throws and the method returns null.
	 */
	public static String enCryptPrivateKey(String data, Key key) {
		String cryptData = null;
		try {
			byte[] pData = data.getBytes("utf-8");
			byte[] cData = enCrypt(pData, key);
			cryptData = Base64.encodeToString(cData, Base64.DEFAULT);
		} catch (Exception ex) {
			LogUtil.e(ex.getMessage());
			cryptData = null;
		}
		return cryptData;
	}

	/**
	 * Expects Base64 PKCS#8 key text; the data variable is reused for the Base64 result.
	 */
	public static String enCryptPrivateKey(String data, String privateKey) {
		try {
			java.security.interfaces.RSAPrivateKey priKey = getPrivateKey(privateKey);
			byte[] dData = data.getBytes("utf-8");

			byte[] cData = enCrypt(dData, priKey);
			data = Base64.encodeToString(cData, Base64.DEFAULT);
		} catch (Exception ex) {
			LogUtil.e(ex.getMessage());
			data = null;
		}
		return data;
	}

	public static String enCryptPublicKey(String data, String publicKey) {
		String cryptData = null;
		try {
			PublicKey pubKey = getPublicKey(publicKey);
			byte[] pData = data.getBytes("utf-8");
			byte[] cData = enCrypt(pData, pubKey);
			cryptData = Base64.encodeToString(cData, Base64.DEFAULT);
		} catch (Exception ex) {
			LogUtil.e(ex.getMessage());
			cryptData = null;
		}
		return cryptData;
	}

	/**
	 * Each call generates a new pair with a fresh SecureRandom.
	 */
	public static KeyPair generateKeyPair() throws NoSuchAlgorithmException {
		final String algorithm = "RSA"; // 字符串“RSA”是非对称加密算法的意思。

		KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(algorithm);
		keyPairGen.initialize(1024, new SecureRandom()); // 这里设置生成的公钥模为1024这样生成的密钥长度为128。
		KeyPair keyPair = keyPairGen.genKeyPair();
		return keyPair;
	}

	/**
	 * Invalid Base64 or key data throws to the calling method, which catches it and returns null.
	 */
	private static RSAPrivateKey getPrivateKey(String privateKey) throws NoSuchAlgorithmException,
			InvalidKeySpecException {
		PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(Base64.decode(
				privateKey, Base64.DEFAULT));
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		RSAPrivateKey privatekey = (RSAPrivateKey) keyFactory
				.generatePrivate(spec);
		return privatekey;
	}

	private static PublicKey getPublicKey(String publicKey) throws NoSuchAlgorithmException,
			InvalidKeySpecException {
		byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
		X509EncodedKeySpec x509keySpec = new X509EncodedKeySpec(keyBytes);
		KeyFactory keyFactory = KeyFactory.getInstance("RSA");
		PublicKey publicKey1 = keyFactory.generatePublic(x509keySpec);
		return publicKey1;
	}

	// 存入私钥
	public static void saveKeyFile(PrivateKey privatekey, File fi) {
		// Writes the key with Java object serialization, so the file does not hold the Base64 text
		// that getPrivateKey parses. Failures during the write are swallowed without logging.
		FileOutputStream fs = null;
		ObjectOutputStream objectOut = null;
		try {
			if (!fi.exists()) {
				fi.createNewFile();
			}
			fs = new FileOutputStream(fi);
			objectOut = new ObjectOutputStream(fs);
			objectOut.writeObject(privatekey);
		} catch (Exception ex) {
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (Exception ex1) {
					LogUtil.e(ex1.getMessage());
				}
			}
			if (objectOut != null) {
				try {
					objectOut.close();
				} catch (Exception ex2) {
					LogUtil.e(ex2.getMessage());
				}
			}
		}
	}

	
	/**
	 * Uses the same serialization as the private-key variant, but logs write failures.
	 */
	public static void saveKeyFile(RSAPublicKey publickey, File fi) {
		FileOutputStream fs = null;
		ObjectOutputStream objectOut = null;
		try {
			if (!fi.exists()) {
				fi.createNewFile();
			}
			fs = new FileOutputStream(fi);
			objectOut = new ObjectOutputStream(fs);
			objectOut.writeObject(publickey);
		} catch (Exception ex) {
			LogUtil.e(ex.getMessage());
		} finally {
			if (fs != null) {
				try {
					fs.close();
				} catch (Exception ex1) {
					LogUtil.e(ex1.getMessage());
				}
			}
			if (objectOut != null) {
				try {
					objectOut.close();
				} catch (Exception ex2) {
					LogUtil.e(ex2.getMessage());
				}
			}
		}
	}
}
