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
	 * An interrupt while waiting is logged, and the wait goes on until the permit is taken.
	 */
	public void acquire()
	{
		try 
		{
			semaphore.acquire();
			
		} catch (InterruptedException e) 
		{
			e.printStackTrace();
			semaphore.acquireUninterruptibly();
		}		
	}

	public void release()
	{		
		semaphore.release();
	}

}
