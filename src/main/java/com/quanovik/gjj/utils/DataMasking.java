package com.quanovik.gjj.utils;

/**
 * 敏感信息脱敏显示
 */
public class DataMasking {

	/** 保留前 front 位与后 end 位，中间以 * 代替；不够长时原样返回 */
	public static String toDesensity(String str, int front, int end) {
		if (str == null || str.length() <= front + end) {
			return str;
		}
		StringBuilder sb = new StringBuilder(str.substring(0, front));
		for (int i = front; i < str.length() - end; i++) {
			sb.append('*');
		}
		return sb.append(str.substring(str.length() - end)).toString();
	}
}
