package com.main.Lib;

import android.content.Context;

public class DisplayUtil 
{
	/**
	 * Turns a size in pixels into the sp value TextView.setTextSize takes, rounded to the nearest
	 * whole sp; for example 60 px at a scaled density of 3 gives 20.
	 */
	public static int toTextSize(Context context, int px)
	{
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		
		// Adding 0.5 before the cast rounds halves up: 61 px at 2.0 gives 31.
		return((int)(px / scaledDensity + 0.5f));
	}
}
