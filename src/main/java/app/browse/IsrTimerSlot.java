package app.browse;

/**
 * Defaults give no shift and a scale of one.
 */
public class IsrTimerSlot {
    public int xOffset;
    public int yOffset;
    public int scale;
    public IsrTimerSlot () {
        xOffset = 0;
        yOffset = 0;
        scale = 1;
    }
}
