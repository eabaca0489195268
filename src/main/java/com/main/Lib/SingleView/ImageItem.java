package com.main.Lib.SingleView;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import app.browse.MediaFile;

/**
 * Per-item state for the single view and the video-making strip: bitmaps, pan and zoom matrix, media
 * type and selection flag.
 */
public class ImageItem  {
	public Bitmap mainBitmap = null;
	public Bitmap thumbnailBitmap = null;
	public String path;
	public int orientation = 1;
	public float maxScale = 8;
	public Matrix matrix = new Matrix();
	public int mediaType = MediaFile.TYPE_PHOTO;
	public float fitScale = 0.0f;
 	public float offsetX = 0.0f;
 	public boolean checked = false;
 	// set once the video-making strip has loaded the picture
 	public boolean fullyLoaded = false;
 	public ImageItem()
 	{

 		mainBitmap = null;
 		thumbnailBitmap = null;
 		path = null;
 	}
 	
 	public boolean isDisplayable()
 	{
 		// Media types 4, 5 and 7 are treated as not displayable; every other value, including the
 		// default 1, can be shown.
 		switch (mediaType) {
			case MediaFile.TYPE_VIDEO:
			case MediaFile.TYPE_LOOP_VIDEO:
			case MediaFile.TYPE_OTHER_VIDEO:
				return false;
			default:
				break;
 		}
 		return true;
 	}
 	
 	public float getMatrixScale()
 	{
 		float[] values = new float[9];
 		matrix.getValues(values);
		// This reads only the x scale, so it assumes uniform scaling without rotation in the
		// matrix.
		return values[Matrix.MSCALE_X];
 	}

	public boolean hasMainBitmap() {
		return (mainBitmap != null);
	}

}
