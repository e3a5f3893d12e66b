package com.bu54.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digest of a text, used by DESEncoder to derive its key. */
public class MD5Encoder {

	public static byte[] encodeTobytes(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		return MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
	}
}
