/*
 * Wraps a byte array with timing fields and a flag; length is captured once from the array given
 * to the constructor.
 */
package com.main.Lib;

public class ByteArrayHolder
{
	public int length = 0;
	public long startTime = 0;
	public long endTime = 0;
	public long decodeStartTime = 0;
	public long decodeEndTime = 0;
	
	private boolean flagged = false;
	private byte[] data = null;

	public ByteArrayHolder(byte[] holder)
	{
		data = holder;

		// Throws NullPointerException for a null array; setData and releaseData never update
		// length afterwards.
		length = data.length;
		startTime = 0;
	    endTime = 0;
	    decodeStartTime = 0;
	    decodeEndTime = 0;				
	}

	public void setData(byte[] holder) {	data = holder; }
	public byte[] getData(){ return(data); }
	
	public boolean isFlagged() { return(flagged); }
	public void markFlagged() { flagged = true; }
	public void clearFlag() { flagged = false; }
	
	public void releaseData()
	{ 
		data = null;
	}	
}
