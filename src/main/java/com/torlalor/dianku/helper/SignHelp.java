/*
 * Turns a sorted parameter map into one signature string that depends only on the map's order and
 * its non-empty values.
 */
package com.torlalor.dianku.helper;

import com.torlalor.dianku.utils.StringUtil;

import java.util.Map;
import java.util.SortedMap;

/**
 * 请求签名：按参数名排序拼接 k1=v1&k2=v2&...&key=KEY，取StringUtil.getMD5Str的大写
 */
public final class SignHelp {

	public static final String KEY = "dianku-sign-2016";

	public static String createSign(SortedMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		// Iteration follows the SortedMap's ordering, so the same keys always come out in the same
		// order. With natural order, {b=2, a=1, c=""} yields a=1&b=2& before key=.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String value = entry.getValue();
			// 空值和sign本身不参与签名
			if (value != null && value.length() > 0 && !"sign".equals(entry.getKey())) {
				sb.append(entry.getKey()).append("=").append(value).append("&");
			}
		}
		// The trailing & left by the loop is what separates the last pair from key=.
		sb.append("key=").append(KEY);
		return StringUtil.getMD5Str(sb.toString()).toUpperCase();
	}
}
