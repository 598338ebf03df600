package com.torlalor.dianku.helper;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.SortedMap;

/**
 * 请求签名：按参数名排序拼接 k1=v1&k2=v2&...&key=KEY，取MD5(UTF-8)的大写十六进制
 */
public final class SignHelp {

	public static final String KEY = "dianku-sign-2016";

	public static String createSign(SortedMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String value = entry.getValue();
			// 空值和sign本身不参与签名
			if (value != null && value.length() > 0 && !"sign".equals(entry.getKey())) {
				sb.append(entry.getKey()).append("=").append(value).append("&");
			}
		}
		sb.append("key=").append(KEY);
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(sb.toString().getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02X", b & 0xFF));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
