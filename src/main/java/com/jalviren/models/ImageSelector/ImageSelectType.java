package com.jalviren.models.ImageSelector;

/**
 * 图片是怎样选出来的
 */
public enum ImageSelectType {
	/** 多选 */
	MULTI_SELECT,
	/** 单选 */
	SINGLE_SELECT,
	/** 拍照 */
	CAMERA
}
