package com.quanovik.gjj.utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 字符串工具：网页里以逗号分隔的图片地址串
 */
public class StringUtil {

	/** 拆成地址数组 */
	public static String[] strToSubArray(String str) {
		return str.split(",");
	}

	public static ArrayList<String> toArray(String[] array) {
		return new ArrayList<String>(Arrays.asList(array));
	}

	/** 地址 ads 在地址串 str 中的序号 */
	public static int sIndexofss(String str, String ads) {
		return Arrays.asList(strToSubArray(str)).indexOf(ads);
	}
}
