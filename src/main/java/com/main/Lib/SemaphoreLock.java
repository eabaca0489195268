package com.main.Lib;

import java.util.concurrent.Semaphore;

public class SemaphoreLock 
{	
	Semaphore semaphore = null;

	public SemaphoreLock()
	{
		semaphore = new Semaphore(1, true);
	}

	/**
	 * An interrupt is swallowed, so this can return without a permit; a later release() would then
	 * add an extra one.
	 */
	public void acquire()
	{
		try 
		{
			semaphore.acquire();
			
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
		}		
	}

	public void release()
	{		
		semaphore.release();
	}

}
