/*
 * Static string helpers: checks for an ASCII digit or letter, capitalizes the first character, and
 * treats whitespace-only text as empty.
 */
package com.jalviren.androidutils;

public class StringUtil {

	
	/**
	 * 是否有数字
	 * @param str
	 * @return
	 */
	public static boolean hasDigital(String str){
		// Null, empty or whitespace-only input returns false before any scan.
		if(isEmptyOrNull(str))
			return false;
		char[] ca = str.toCharArray();
        for(char c : ca){
        	// Only ASCII '0'-'9' count, not other Unicode digits.
        	if(c >= '0' && c <= '9'){
        		return true;
        	}
        }
        return false;
	}
	/**
	 * 是否有字母
	 * @param str
	 * @return
	 */
	public static boolean hasLetter(String str){
		if(isEmptyOrNull(str))
			return false;
		char[] ca = str.toCharArray();
        for(char c : ca){
        	if((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')){
        		return true;
        	}
        }
        return false;
	}
	
	/**
	 * 首字母大写
	 * @param str
	 * @return
	 */
	public static String toFirstLetterUpperCase(String str) {
		if (str == null || str.length() < 1)
			return str;
		// Only the first char is upper-cased and the rest is kept, so "hELLO" becomes "HELLO".
		String first = str.substring(0, 1).toUpperCase();
		str = first + str.substring(1, str.length());
		return str;
	}
	
	/**
	 * 判断字符串是否为null或者为空
	 * @param str
	 * @return
	 */
	public static boolean isEmptyOrNull(String str){
		// The trim before comparing makes "  " count as empty.
		return str == null || str.trim().equals("") ? true : false;
	}
	
	public static void main(String[] args) {
	}

}
