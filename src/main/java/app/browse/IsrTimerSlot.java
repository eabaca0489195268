package app.browse;

/**
 * One timer slot: state 1 armed, 0 not; elapsed counts ticks up to limit. Defaults are not armed
 * with a count of one.
 */
public class IsrTimerSlot {
    public int state;
    public int limit;
    public int elapsed;
    /**
     * Gives the not-armed defaults; limit starts at zero and elapsed at one.
     */
    public IsrTimerSlot () {
        state = 0;
        limit = 0;
        elapsed = 1;
    }
}
