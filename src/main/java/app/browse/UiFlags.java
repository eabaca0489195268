/*
 * A static, app-wide flag array with a count and an enabled switch; flags stays null until some
 * code assigns it.
 */
package app.browse;

public class UiFlags {
    public static int flagCount = 0;
    public static boolean flags[];
    public static boolean enabled = false;
}
