/*
 * Carries one command's outcome, a status and optional decoded bitmap, to the listener.
 */
package com.main.Lib.decoder;

import com.main.Lib.BitmapHolder;

public class DecodeResult
{
    public int status = 0;

    public int extra = 0;

    public BitmapHolder frame = null;
}
