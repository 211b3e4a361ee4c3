/*
 * Shared constants: image size suffix strings, photo source types, the selected-photos extra key,
 * the picker's selection limit and permission request codes.
 */
package com.raltetor.base.common.utils;

public class Constants {

	public  interface  PHOTO_SIZE{
		public static String LARGE = "!l";
		public static String W_LARGE = "!wl";
		public static String SMALL = "!s";
		public static String DIY_MM = "!mm";
		public static String MIDDLE = "!m";
		public static String ORIGINAL = "!c";
	}

	public static final int PHOTO_TYPE_CAMERA = 1;
	public static final int PHOTO_TYPE_GALLERY = 2;


	public static final String KEY_SELECTED_PHOTOS = "SELECTED_PHOTOS";
	// Matisse 可选的最大图片数
	public static final int MAX_IMAGE = 999;

	/**
	 * These hex request codes are 38 and 549 in decimal, and onRequestPermissionsResult must
	 * compare against the same constants.
	 */
	public static final int REQUEST_EXTERNAL_STORAGE_CODE = 0x000026;
	public static final int OFFLINE_REQUEST_CODE = 0x000225; // 离线下载权限请求码

}
