package app.browse;

/**
 * Defaults give no shift and a scale of one.
 */
public class Offsets {
    public int xOffset;
    public int yOffset;
    public int scale;
    public Offsets () {
        xOffset = 0;
        yOffset = 0;
        scale = 1;
    }
}
