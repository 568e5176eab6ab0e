package com.lordebex.act.utils;

/**
 * 图片上传工具
 */
public class ImageUploader { 
}
