/*
 * Wraps one Bitmap with an orientation, four public timing fields and a flag that callers set and
 * clear; releaseBitmap frees the pixels and empties the holder.
 */
package com.main.Lib;

import android.graphics.Bitmap;

public class BitmapHolder
{
	public int orientation = 0;
	public long startTime = 0;
	public long endTime = 0;
	public long decodeStartTime = 0;
	public long decodeEndTime = 0;
	
	private boolean flagged = false;
	private Bitmap bitmap = null;

	public BitmapHolder(Bitmap map)
	{
		bitmap = map;
		
		orientation = DebugUtil.STATE_0;
	    startTime = 0;
	    endTime = 0;
	    decodeStartTime = 0;
	    decodeEndTime = 0;		
	}

	public void setBitmap(Bitmap bitmap) {	this.bitmap = bitmap; }
	public Bitmap getBitmap(){ return(bitmap); }
	
	public boolean isFlagged() { return(flagged); }
	public void markFlagged() { flagged = true; }
	public void clearFlag() { flagged = false; }
	
	public void releaseBitmap()
	{ 
		// Needs a non-null bitmap, so a second call after release throws NullPointerException; the
		// recycled check avoids recycling twice.
		if(bitmap.isRecycled() != true){ bitmap.recycle(); }
		bitmap = null;
	}
}
