/*
 * Holds two public, non-final static path strings that any code may assign.
 */
package com.lordebex.IO;

public class ContextProperties {

    /**
     * 内置缓存目录
     */
    public static String cachePath;

    /**
     * 外置缓存目录
     */
    public static String sdImageCachePath;
}
