/*
 * Compares two dotted version strings after stripping non-numeric text around them.
 * getVersionString keeps the digits just before the first dot through the digits just after the
 * last dot. versionNewer splits both results on dots, parses each part as an int and compares
 * parts from left to right. Malformed input throws VersionException.
 */
package com.jalviren.androidutils;

import com.jalviren.androidutils.exception.VersionException;

public class VersionUtil {

	/**
	 * 判断版本大小，v1是否新于v2
	 * @param v1
	 * @param v2
	 * @return
	 * @throws VersionException 
	 */
	public static Boolean versionNewer(String v1 , String v2) throws VersionException{
		v1 = getVersionString(v1);
		v2 = getVersionString(v2);
		
		String[] vChar1 = v1.split("[.]");
		String[] vChar2 = v2.split("[.]");
		int[] vInt1 = new int[vChar1.length];
		int[] vInt2 = new int[vChar2.length];
		for(int i=0;i<vChar1.length;i++ ){
			try {
				vInt1[i] = Integer.parseInt(vChar1[i]);
			} catch (Exception e) {
				throw new VersionException();
			}
		}
		for(int i=0;i< vChar2.length;i++){
			try {
				vInt2[i] = Integer.parseInt(vChar2[i]);
			} catch (Exception e) {
				throw new VersionException();
			}
		}
		Boolean result = false;
		// Only v1's parts are walked, and a missing v2 part counts as 0. So "1.2.1" against "1.2"
		// is newer, while "1.2" against "1.2.1" and equal versions give false.
		for(int i=0;i < vInt1.length ; i++){
			// 第一个不同的版本段决定新旧，v2没有的段按0算
			int part2 = i < vInt2.length ? vInt2[i] : 0;
			if( vInt1[i] != part2){
				result = vInt1[i] > part2;
				break;
			}
		}
		return result;
		
	}
	
	private static String getVersionString(String versionString) throws VersionException{
		if( versionString == null || versionString.length() == 0 || versionString.startsWith(".") || versionString.endsWith("."))
			throw new VersionException();
		
		// For "v1.2.3b", the first dot is at 2 and the last at 4. The backward scan stops at 'v'
		// with vStart=1, and the forward scan stops at 'b' with vEnd=5, giving "1.2.3".
		int startPoint = versionString.indexOf(".");
		int endPoint = versionString.lastIndexOf(".");
		
		char[] chs = versionString.toCharArray();
		int vStart = 0;
		int vEnd = versionString.length()-1;
		for(int i=startPoint-1;i>=0;i--){
			try {
				Integer.parseInt(chs[i]+"");
				vStart = i;
			} catch (Exception e) {
				break;
			}
		}
		for(int i=endPoint + 1 ; i < versionString.length(); i++){
			try {
				Integer.parseInt(chs[i] + ""); 
				vEnd = i;
			} catch (Exception e) {
				System.out.println(chs[i]+"不能转换"+" i="+i);
				break;
			}
		}
		
		return versionString.substring(vStart, vEnd+1);
	}

}
