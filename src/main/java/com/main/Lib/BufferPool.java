package com.main.Lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * This is a helper class to pre alloc some byte array in memory
 * so we can avoid to create too many byte array objects
 * 
 * Usage:
 * 1. create the instance with the constructor
 * 2. call obtain to get an item
 * 3. free the item through its ByteArrayHolder, or call resetAll
 * 4. if the buffer pool is not needed, call destroy to free memory
 *    please note, all buffers are released, also those still in use
 *
 */
public class BufferPool {
	
	private int count = 0;
	private int bufferSize = 0;
	private ArrayList<ByteArrayHolder> buffers = null;
	private int lastIndex = 0;
	
	final static String TAG = "BufferController";
	final Semaphore mutex = new Semaphore(1);
	
	static void logError(String msg) {
		Log.e(TAG, msg);
	}
	
	public BufferPool(int cnt, int size) {
		count = cnt;
		bufferSize = size;
		buffers = new ArrayList<ByteArrayHolder>();
		
		for (int i = 0; i < cnt; i++) {
			byte[] item = new byte[size];
			ByteArrayHolder holder = new ByteArrayHolder(item);
			buffers.add(holder);
		}
	}
	
	public ByteArrayHolder obtain() {
		boolean found = false;
		ByteArrayHolder result = null;
		
		try {
			// Guards the scan and flag so two threads never receive the same buffer; an interrupt
			// yields null.
			mutex.acquire();
		} catch (InterruptedException e1) {
			e1.printStackTrace();
			logError("get mutex error!");
			return result;
		}
		
		for (int i = 0; i < count; i++) {
			// Round-robin start after lastIndex; e.g. count 3, lastIndex 0 checks slots 1,2,0.
			int localIdx = (lastIndex + i + 1) % count;
			if (!buffers.get(localIdx).isFlagged()) {
				found = true;
				result = buffers.get(localIdx);
				result.markFlagged();
				lastIndex = localIdx;
				break;
			}
		}
		
		mutex.release();
		
		// Null is returned when all count buffers are flagged.
		if (!found)
			result = null;
		
		return result;
	}
	
	/**
	 * Releases every buffer even if in use; the pool cannot be used afterwards.
	 */
	public void destroy() {
		for (int i = 0; i < buffers.size(); i++) {
			ByteArrayHolder one = buffers.get(i);
			one.releaseData();
		}
		buffers.clear();
		buffers = null;
	}
	
	/**
	 * Clears every flag without the mutex, so buffers still in use become obtainable again.
	 */
	public void resetAll() {
		for (int i = 0; i < buffers.size(); i++) {
			ByteArrayHolder one = buffers.get(i);
			one.clearFlag();
		}
	}
}
