/*
 * Replacement for ValuesFeng AndroidPicturePicker's PicturePickerUtils: reads the images picked through
 * PhotoPickerGridView's ACTION_GET_CONTENT request out of the result intent.
 */
package io.valuesfeng.picker.utils;

import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PicturePickerUtils {

	/**
	 * 选中图片的 uri（content:// 或 file://），图片加载器和 PhotoPickerGridView 都按 uri 读取，
	 * 所以不必经 resolver 换成文件路径
	 */
	public static List<String> obtainResult(ContentResolver resolver, Intent data) {
		ArrayList<String> photos = new ArrayList<String>();
		ClipData clip = data.getClipData();
		if (clip != null) {
			// 多选
			for (int i = 0; i < clip.getItemCount(); i++) {
				photos.add(clip.getItemAt(i).getUri().toString());
			}
		} else if (data.getData() != null) {
			photos.add(data.getData().toString());
		}
		return photos;
	}
}
