/*
 * Wraps Druid's ConfigTools. getKeyValue encrypts text with a freshly generated 512-bit key pair
 * and returns the key and the ciphertext. getValue splits a length-prefixed string back into key
 * and ciphertext and decrypts it, returning "" on any failure.
 */
package com.frame.db.utils;

import com.alibaba.druid.filter.config.ConfigTools;
import com.frame.db.pojo.KvObject;

import java.security.NoSuchAlgorithmException;

import org.apache.commons.lang3.StringUtils;

public class StringTextUtils {
	/**
	 * 字符加密
	 * @param plainText
	 * @return
	 */
	public static KvObject getKeyValue(String plainText) {
		KvObject kv = new KvObject();
		String[] arr = new String[0];
		try {
			// A new pair is made on each call: arr[0] encrypts the text and arr[1] goes into K.
			// Any exception makes the method return null.
			arr = ConfigTools.genKeyPair(512);
			String v = ConfigTools.encrypt(arr[0], plainText);

			kv.setK(arr[1]);
			kv.setV(v);
			return kv;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取解密值
	 * @param plainText
	 * @return
	 */
	public static String getValue(String plainText){
		if(StringUtils.isBlank(plainText)){
			return "";
		}
		String[] arr = plainText.split("_");
		if(arr.length==2){
			// Expects "<len>_<key><cipher>", where len is the cipher length: "3_keyabc" gives k
			// "key" and v "abc". A non-numeric prefix throws NumberFormatException, because the
			// parsing sits outside the try.
			String k = plainText.substring(arr[0].length()+1,plainText.length()-Integer.valueOf(arr[0]));
			String v = plainText.substring(plainText.length()-Integer.valueOf(arr[0]));

			try {
				return ConfigTools.decrypt(k,v);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}
}
