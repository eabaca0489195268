package com.main.Lib;

import android.graphics.Bitmap;
import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * This is just a helper class to pre alloc some bitmap in memory
 * so we can avoid to allocate too many bitmaps while doing streaming
 * 
 * Usage:
 * 1. create the instance with the constructor
 * 2. call obtain to get an item
 * 3. free the item through its BitmapHolder
 * 4. if the bitmap pool is not needed, call destroy to free memory
 *    please note, all bitmaps are released, also those still in use
 *
 */
public class BitmapPool {
	
	private int size = 0;
	private ArrayList<BitmapHolder> bitmaps = null;
	private int lastIndex = 0;
	
	final static String TAG = "BitmapController";
	final Semaphore mutex = new Semaphore(1);
	
	static void logError(String msg) {
		Log.e(TAG, msg);
	}
	
	/**
	 * Allocates all cnt ARGB_8888 bitmaps up front; each takes width*height*4 bytes, e.g. 640x480
	 * is 1,228,800 bytes.
	 */
	public BitmapPool(int cnt, int width, int height) {
		size = cnt;
		bitmaps = new ArrayList<BitmapHolder>();
		
		for (int i = 0; i < cnt; i++) {
			Bitmap item = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			BitmapHolder holder = new BitmapHolder(item);
			bitmaps.add(holder);
		}
	}
	
	public int countFree() {
		int res = 0;
		
		for (int i = 0; i < size; i++) {
			// Counts holders that are not flagged, so the result is the number of free holders.
			if (!bitmaps.get(i).isFlagged())
				res++;
		}
		
		return res;
	}
	
	public BitmapHolder obtain() {
		boolean found = false;
		BitmapHolder result = null;
		
		try {
			// The semaphore keeps two callers from claiming the same holder; on interrupt null is
			// returned without taking anything.
			mutex.acquire();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			logError("get mutex error!");
			return result;
		}
		
		for (int i = 0; i < size; i++) {
			// Search starts one past the last handed-out slot and wraps, so slots are used in
			// turn; e.g. size 4, lastIndex 3 checks 0,1,2,3.
			int localIdx = (lastIndex + i + 1) % size;
			if (!bitmaps.get(localIdx).isFlagged()) {
				found = true;
				result = bitmaps.get(localIdx);
				result.markFlagged();
				lastIndex = localIdx;
				break;
			}
		}
		
		mutex.release();
		
		// Null means every holder is flagged; callers must handle an exhausted pool.
		if (!found)
			result = null;
		
		return result;
	}
	
	/**
	 * Releases every bitmap, including those still held by callers, and leaves the pool unusable:
	 * later calls hit a null list.
	 */
	public void destroy() {
		for (int i = 0; i < bitmaps.size(); i++) {
			BitmapHolder one = bitmaps.get(i);
			one.releaseBitmap();
		}
		bitmaps.clear();
		bitmaps = null;
		System.gc();
	}
	
	public boolean isAllFree() {
		boolean result = true;
		
		for (int i = 0; i < bitmaps.size(); i++) {
			if (bitmaps.get(i).isFlagged()) {
				result = false;
				break;
			}
		}
		
		return result;
	}
}
