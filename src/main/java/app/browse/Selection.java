/*
 * Holds start and end indices, both starting at 0, and a step size starting at 1.
 */
package app.browse;

public class Selection {
    public int startIndex = 0;
    public int stepSize = 1;
    public int endIndex = 0;
}
