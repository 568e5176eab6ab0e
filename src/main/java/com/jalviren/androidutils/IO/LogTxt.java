/*
 * Writes a string to a .txt file, either replacing its contents or adding to the end of it. Both
 * public methods pass through the private write. That method returns early without touching the
 * disk whenever LogCat.showLog is false.
 */
package com.jalviren.androidutils.IO;

import com.jalviren.androidutils.equipment.SDCardUtil;
import com.jalviren.androidutils.exception.ExceptionUtil;

import java.io.File;
import java.io.FileOutputStream;

public class LogTxt {
	
	public static String defaultPath = SDCardUtil.getSDRootPath()+"kancart/";
	
	public static void write(String path,String fileName,String value){
		write(path,fileName,value,false);
	}

	public static void append(String path,String fileName,String value){
		write(path,fileName,value,true);
	}
	
	private static void write(String path,String fileName,String value,Boolean append){
		if(path == null)path = "";
		if(!path.endsWith("/"))path+="/";
		if(!LogCat.showLog)return;
		
		if(value==null)value="";
		// Each value ends with CRLF, so repeated appends land on separate lines. A null value
		// writes a blank line.
		if (!value.endsWith("\r\n"))
			value += "\r\n";
		String[] filePath = null;
		// Folders in fileName move onto path. For example, path "logs/" and fileName "a/b" give
		// the file "logs/a/b.txt".
		if(fileName.contains("/")){
			filePath = fileName.split("/");
			for(int i=0;i<filePath.length;i++){
				if(i!=filePath.length-1){
					path += filePath[i]+"/";
				}else{
					fileName = filePath[i];
				}
			}
		}
		try {
			SDCardUtil.createFolder(path);
			File file = new File(path+fileName+".txt");
			if(!file.exists()){
				file.createNewFile();
			}

			// append true adds to the end of the file; false replaces its contents.
			FileOutputStream fos = new FileOutputStream(file,append);
			try {
		        fos.write(value.getBytes());
		        fos.flush();
			} finally {
		        fos.close();
			}
	        
		} catch (Exception e) {
			// Failures are handed to ExceptionUtil and not rethrown, so callers cannot tell
			// whether the write succeeded.
			ExceptionUtil.showException(e);
		}
		
	}
	
}
