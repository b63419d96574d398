/*
 * Holds one thumbnail in a video range strip: its bitmap, width and time position, and whether it
 * is the start, a normal or the end item.
 */
package com.zentazo.videorecord.videorange;

import android.graphics.Bitmap;

public class VideoThumbnailInfo {
	public static final int TYPE_START = 1;
	public static final int TYPE_NORMAL = 2;
	public static final int TYPE_END = 3;

	public float mCurrentTime = 0.0f;
	public Bitmap mBitmap = null;
	public int mWidth = 0;
	public int mType = TYPE_START;
}
