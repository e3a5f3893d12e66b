/*
 * Encrypts and decrypts with DES in CBC mode with PKCS5 padding, using one byte array both as key
 * material and, through getIv, as the initialization vector. The String overloads derive that
 * array from the MD5 bytes of a password, carry ciphertext as Base64 text and plaintext as UTF-8,
 * and turn any failure into a logged null. Callers must therefore pass the same password in both
 * directions.
 */
package com.bu54.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DESEncoder {
    /** 
     * 算法名称 
     */  
	private static String DES = "DES";

    /** 
     * 加密 
     * @param src 数据源 
     * @param key 密钥
     * @return 返回加密后的数据 
     * @throws Exception 
     */  
    public static byte[] encrypt(byte[] src, byte[] key) throws Exception {
        // 从原始密钥数据创建DESKeySpec对象  
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec转换成一个SecretKey对象  
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        // DESKeySpec reads the first 8 bytes of the key and throws if fewer are given.
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成加密操作  
        Cipher cipher = Cipher.getInstance(DES + "/CBC/PKCS5Padding");
        // 用密匙初始化Cipher对象  
        IvParameterSpec param = new IvParameterSpec(getIv(key));
        
        // With PKCS5 padding the output length is the next multiple of 8 above the input length,
        // e.g. 5 bytes become 8 and 8 bytes become 16.
        cipher.init(Cipher.ENCRYPT_MODE, securekey, param);
 
        // 正式执行加密操作  
        return cipher.doFinal(src);
    }  

    /** 
     * 解密 
     * @param src 数据源 
     * @param key 密钥
     * @return 返回解密后的原始数据 
     * @throws Exception 
     */  
    public static byte[] decrypt(byte[] src, byte[] key) throws Exception {
        // 从原始密匙数据创建一个DESKeySpec对象  
        DESKeySpec dks = new DESKeySpec(key);
        // 创建一个密匙工厂，然后用它把DESKeySpec对象转换成  
        // 一个SecretKey对象  
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);
        SecretKey securekey = keyFactory.generateSecret(dks);
        // Cipher对象实际完成解密操作  
        Cipher cipher = Cipher.getInstance(DES + "/CBC/PKCS5Padding");
        // 用密匙初始化Cipher对象  
        IvParameterSpec param = new IvParameterSpec(getIv(key));
        // The IV must come from the same key as in encrypt, or the first 8-byte block decrypts to
        // the wrong bytes.
        cipher.init(Cipher.DECRYPT_MODE, securekey, param);
        // 正式执行解密操作  
        return cipher.doFinal(src);
    }
    /**
     * 解密 base64格式返回以字符串返回
     */
	public final static String decrypt(String data, String password){
		try {
			// 密钥取密码的MD5字节
			byte[] keydata = MD5Encoder.encodeTobytes(password);
			// Base64.DEFAULT matches the flags that encrypt uses, so strings produced by encrypt
			// decode here.
			byte[] edata = Base64.decode(data,Base64.DEFAULT);
			byte[] ddata = DESEncoder.decrypt(edata, keydata);
			return new String(ddata,"utf-8");
		} catch (Exception e) {
		
			LogUtil.e(e.getMessage());
		}
		return null;
	}
	/**
	 * 加密 base64编码格式
	 */
	public final static String encrypt(String data,String password){
		try {
			// 密钥取密码的MD5字节
			byte[] keydata = MD5Encoder.encodeTobytes(password);
			byte[] ddata = data.getBytes("utf-8");
			return Base64.encodeToString(DESEncoder.encrypt(ddata, keydata),Base64.DEFAULT);
		} catch (Exception e) {
			LogUtil.e(e.getMessage());
		}
		return null;
	}
	// 向量取密钥的前8个字节，不足补0
	protected static byte[] getIv(byte[] key){
		byte[] keyendode=key;
        byte[] ivBytes = new byte[8];
        if(null==keyendode||keyendode.length==0){
        	return ivBytes;
        }
        // Example: a 5-byte key fills indices 0 to 4 and leaves 5 to 7 at zero, while a 16-byte
        // key copies only its first 8 bytes.
        for(int i=0;i<8;i++){
        	if(i>=keyendode.length){
        		break;
        	}
        	ivBytes[i]=keyendode[i];
        }
        return ivBytes;
	}
}
