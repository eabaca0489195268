/*
 * Long bit flags, each a single bit (4096 is 1<<12), so they can be combined with OR.
 */
package com.obvato.contour4k;

public class Flags 
{
	public static final long FLAG_PRIMARY   = 1L;
	public static final long FLAG_SECONDARY = 2L;
	
	public static final long FLAG_EXTENDED  = 4096L;
}
