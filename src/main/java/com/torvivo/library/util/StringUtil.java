package com.torvivo.library.util;

/**
 * 字符串工具类
 */
public abstract class StringUtil {

	/**
	 * 判断字符串是否为空白：null、空串或只含空白字符
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isBlankString(String str) {
		return str == null || str.trim().isEmpty();
	}
}
