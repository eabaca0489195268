package com.main.Lib.HorizontalListView;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Per-item state for the horizontal list: file path, media type (state), EXIF orientation, the
 * loaded bitmaps, zoom matrix and selection flag.
 */
public class ListItem  {
	public String path = null;
	public int state = 1;
	public int orientation = 1;
	public Bitmap bitmap = null;
	public Bitmap scaledBitmap = null;
	public boolean fullyLoaded = false;
	public boolean selected = false;
	public Matrix matrix = new Matrix();
	public float offsetX = 0.0f;
	public float offsetY = 0.0f;

	public boolean isDisplayable()
	{
		// Media types 4, 5 and 7 are videos and are not displayable; every other value can be
		// shown.
		switch (state) {
			case 4:
			case 5:
			case 7:
				return false;
			default:
				break;
		}
		return true;
	}

	public float getScale()
	{
		float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}
}
