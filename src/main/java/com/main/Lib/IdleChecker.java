package com.main.Lib;

import android.util.Log;

import com.obvato.contour4k.UI_ModeMain;

/**
 * Ticks every 500 ms; after 10 ticks, while no transfer is busy,
 * the tick counter is reset and command 0xe007 is sent through the main mode.
 * Runs until stopChecking is called.
 */
public class IdleChecker extends Thread {

	private static final String TAG = "EXILIM_CheckIdle";
	
	private UI_ModeMain mode = null;
	private long lastActivity;
	private long timeout;
	private volatile boolean stopped;
	private int idleTicks = 0;
	
	public IdleChecker(long timeout, UI_ModeMain mode) {
		this.timeout = timeout;
		this.stopped = false;
		this.mode = mode;
		this.idleTicks = 0;
	}
	
	public void sendCommand(int cmd) {
		if (mode.getActivePage() != null) {
			mode.getActivePage().sendDelayed(cmd, 0L);
		}
	}
	
	private void logMessage(String msg) {
		Log.e(this.getClass().getSimpleName(), msg);
	}
	
	@Override
	public void run() {
		this.markActive();
		
		// Counts one tick per 500 ms sleep; with no busy transfer, every tenth tick (about 5 s)
		// sends 0xe007 and restarts the count.
		while (true) {
			long nowdiff = System.currentTimeMillis() - lastActivity;
			try {
				idleTicks++;
				IdleChecker.sleep(500);
			} catch (InterruptedException e) {
				logMessage("CheckIdle thread interrupted!");
			}
			
			if (mode.aidReady) {
				// If a transfer is busy on the tenth tick, the command goes out on the first tick
				// after it that finds no transfer busy.
				if (idleTicks >= 10) {
					idleTicks = 0;
					sendCommand(0xe007);
				}
			}
			
			// stopped is checked after the tick, so a stop takes effect within one 500 ms period.
			if (stopped) {
				break;
			}
		}
		
		logMessage("Finishing CheckIdle thread");
	}
	
	// records the time of the last activity
	synchronized public void markActive() {
		this.lastActivity = System.currentTimeMillis();
	}
	
	synchronized public void wakeUp() {
		this.interrupt();
	}
	
	synchronized public void stopChecking() {
		this.logMessage("stop CheckIdle thread");
		this.stopped = true;
	}
	
	synchronized public void startChecking() {
		this.stopped = false;
	}
	
	synchronized public void setTimeout(long timeout) {
		this.timeout = timeout;
	}
}
