/*
 * Checks whether external storage is mounted, gives its root path, and creates folders or
 * recursively empties them.
 */
package com.jalviren.androidutils.equipment;

import android.os.Environment;

import java.io.File;

/**
 * SD卡工具类
 */
public class SDCardUtil {

	/**
	 * 是否存在SD卡(已挂载)
	 * @return
	 */
	public static boolean existsSDCard(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	/**
	 * SD卡根目录, ending with "/"
	 * @return
	 */
	public static String getSDRootPath(){
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}
	
	/**
	 * 创建文件夹(包括父文件夹)
	 * @param path
	 */
	public static void createFolder(String path){
		File folder = new File(path);
		if(!folder.exists()){
			folder.mkdirs();
		}
	}
	
	/**
	 * 删除文件夹下所有文件(包括子文件夹)
	 * @param path
	 * @param deleteFolderToo true 同时删除该文件夹本身
	 */
	public static void delAllFile(String path, boolean deleteFolderToo){
		File folder = new File(path);
		File[] files = folder.listFiles();
		// listFiles is null when path is not a directory or can't be read, so nothing inside it is
		// touched.
		if(files != null){
			for(File file : files){
				if(file.isDirectory()){
					// Subfolders are always emptied and removed, because a folder can only be
					// deleted once it is empty.
					delAllFile(file.getPath(), true);
				}else{
					file.delete();
				}
			}
		}
		if(deleteFolderToo){
			folder.delete();
		}
	}
}
