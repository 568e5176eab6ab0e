/*
 * Stores one Java-serialized object per file at dir/name and reads it back. existsObjectStream
 * builds on input, so a stored null, a missing file and an unreadable file all count as absent.
 */
package com.jalviren.androidutils.IO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** 
* 对象序列化读写类
* 对象保存在 dir/name 文件中
*/ 
public class ObjectStreamIO {

	/**
	 * 保存对象, obj为null时保存null(即清除)
	 */
	public static void output(String dir, Serializable obj, String name) throws IOException {
		File folder = new File(dir);
		// The mkdirs result is not checked, so an unwritable dir shows up as the FileOutputStream
		// constructor's IOException.
		folder.mkdirs();
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(new File(folder, name)));
		try {
			oos.writeObject(obj);
			oos.flush();
		} finally {
			// Closing in finally releases the file even when writeObject throws.
			oos.close();
		}
	}

	/**
	 * 读取对象, 文件不存在时返回null
	 */
	public static Object input(String dir, String name) throws IOException, ClassNotFoundException {
		File file = new File(dir, name);
		// A missing file gives null, the same result as a stored null.
		if (!file.exists())
			return null;
		ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
		try {
			return ois.readObject();
		} finally {
			ois.close();
		}
	}

	/**
	 * 是否保存有对象(保存的是null或读取失败视为不存在)
	 */
	public static boolean existsObjectStream(String dir, String name) {
		try {
			return input(dir, name) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
