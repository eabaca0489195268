/*
 * Recognizes a fixed sequence of key values passed one at a time to advance(), all within 40
 * seconds of the first key. From idle, any key starts the clock. After that, each call must supply
 * the key the current step expects (0, 2, 2, 2, 11, 11, 7, 7, 7, 7), or the state drops back to
 * idle. The tenth match sets the flag that isUnlocked() reads and parks the state at success until
 * reset().
 */
package com.obvato.contour4k;

import android.util.Log;

// Tracks a timed key sequence that unlocks the firmware upgrade option
public class AidSetupState
{
    /**
     * STEP_n is the state that waits for the nth expected key, and SUCCESS is reached after all
     * ten, so a full unlock takes eleven calls counting the starting one.
     */
    public static final int STATE_IDLE   = 0;
    public static final int STATE_STEP_1 = 1;
    public static final int STATE_STEP_2 = 2;
    public static final int STATE_STEP_3 = 3;
    public static final int STATE_STEP_4 = 4;
    public static final int STATE_STEP_5 = 5;
    public static final int STATE_STEP_6 = 6;
    public static final int STATE_STEP_7 = 7;
    public static final int STATE_STEP_8 = 8;
    public static final int STATE_STEP_9 = 9;
    public static final int STATE_STEP_10 = 10;
    public static final int STATE_SUCCESS = 11;

    // StateMachine timeout threshold
    private static final long TIMEOUT_MS = 40000;

    /**
     * Only the tenth match sets this to true; advance() writes false on every other transition it
     * makes, but reset() and clearState() leave it as it is.
     */
    private boolean unlocked = false;

    private int     state = STATE_IDLE;
    /**
     * Set only when leaving idle, so the 40 s limit covers the whole sequence rather than each
     * step.
     */
    private long    stateStartMillis = 0;

	/**
	 * Writes at error level only when level is below DebugUtil.LOG_THRESHOLD; every call here
	 * passes 3.
	 */
	private void log(String text, int level) {
		if (level < com.main.Lib.DebugUtil.LOG_THRESHOLD) {
			Log.e(getClass().getSimpleName(), text);
		}
	}


    /**
     * Returns to idle without clearing unlocked, so isUnlocked() stays true after a success until
     * the next advance() call from idle.
     */
    public void reset() {
        state = STATE_IDLE;
        stateStartMillis = 0;
    }

    public void advance(int key) {
        switch (state) {
            // The key value is ignored here; this call only starts the timer.
            case STATE_IDLE:
                log("[OWEN] UNLOCK_FW_UPGRADE_OPTION_IDLE",3);
                stateStartMillis = System.currentTimeMillis();
                state = STATE_STEP_1;
                unlocked = false;
                break;
            case STATE_STEP_1:
                if (key == 0 && !isTimedOut(stateStartMillis)) {
                    log("[OWEN] UNLOCK_FW_UPGRADE_OPTION_STEP_1",3);
                    state = STATE_STEP_2;
                    unlocked = false;
                } else {
                    // The mismatched or late key is not reused as a new starting key; the next
                    // call, made from idle, is.
                    clearState();
                }
                break;
            case STATE_STEP_2:
                if (key == 2 && !isTimedOut(stateStartMillis)) {
                    log("[OWEN] UNLOCK_FW_UPGRADE_OPTION_STEP_2",3);
                    state = STATE_STEP_3;
                    unlocked = false;
                } else {
                    clearState();
                }
                break;
            case STATE_STEP_3:
                if (key == 2 && !isTimedOut(stateStartMillis)) {
                    log("[OWEN] UNLOCK_FW_UPGRADE_OPTION_STEP_3",3);
                    state = STATE_STEP_4;
                    unlocked = false;
                } else {
                    clearState();
                }
                break;
            case STATE_STEP_4:
                if (key == 2 && !isTimedOut(stateStartMillis)) {
                    log("[OWEN] UNLOCK_FW_UPGRADE_OPTION_STEP_4",3);
                    state = STATE_STEP_5;
                    unlocked = false;
                } else {
                    clearState();
                }
                break;
            case STATE_STEP_5:
                if (key == 11 && !isTimedOut(stateStartMillis)) {
                    log("[OWEN] UNLOCK_FW_UPGRADE_OPTION_STEP_5",3);
                    state = STATE_STEP_6;
                    unlocked = false;
                } else {
                    clearState();
                }
                break;
            case STATE_STEP_6:
                if (key == 11 && !isTimedOut(stateStartMillis)) {
                    log("[OWEN] UNLOCK_FW_UPGRADE_OPTION_STEP_6",3);
                    state = STATE_STEP_7;
                    unlocked = false;
                } else {
                    clearState();
                }
                break;
            case STATE_STEP_7:
                if (key == 7 && !isTimedOut(stateStartMillis)) {
                    log("[OWEN] UNLOCK_FW_UPGRADE_OPTION_STEP_7",3);
                    state = STATE_STEP_8;
                    unlocked = false;
                } else {
                    clearState();
                }
                break;
            case STATE_STEP_8:
                if (key == 7 && !isTimedOut(stateStartMillis)) {
                    log("[OWEN] UNLOCK_FW_UPGRADE_OPTION_STEP_8",3);
                    state = STATE_STEP_9;
                    unlocked = false;
                } else {
                    clearState();
                }
                break;
            case STATE_STEP_9:
                if (key == 7 && !isTimedOut(stateStartMillis)) {
                    log("[OWEN] UNLOCK_FW_UPGRADE_OPTION_STEP_9",3);
                    state = STATE_STEP_10;
                    unlocked = false;
                } else {
                    clearState();
                }
                break;
            case STATE_STEP_10:
                if (key == 7 && !isTimedOut(stateStartMillis)) {
                    log("[OWEN] UNLOCK_FW_UPGRADE_OPTION_STEP_10",3);
                    state = STATE_SUCCESS;
                    // Example: a starter at t=0 followed by 0, 2, 2, 2, 11, 11, 7, 7, 7, 7, all
                    // before t=40000 ms, ends here with unlocked true.
                    unlocked = true;
                } else {
                    clearState();
                }
                break;
            // Further keys change nothing, and unlocked stays true until reset().
            case STATE_SUCCESS:
                log("[OWEN] UNLOCK_FW_UPGRADE_OPTION_SUCCESS",3);
                break;
        }
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    private void clearState() {
        state = STATE_IDLE;
        stateStartMillis = 0;
    }

    /**
     * The comparison is strict: with a start of 1000 ms, a key at 41000 ms (elapsed 40000) is
     * accepted and one at 41001 ms is not.
     */
    private boolean isTimedOut(long previous) {
        return (System.currentTimeMillis() - previous) > TIMEOUT_MS;
    }
}
