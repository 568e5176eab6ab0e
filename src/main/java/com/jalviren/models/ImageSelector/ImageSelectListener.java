package com.jalviren.models.ImageSelector;

import java.util.ArrayList;

/**
 * 图片选择的监听
 */
public interface ImageSelectListener {

	/** 开始选择图片 */
	public void onSelect();

	/** 选择完成, paths为选中图片的路径 */
	public void onSelected(ImageSelectType type, ArrayList<String> paths);
}
