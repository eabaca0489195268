/*
 * Mutable holder for a page index and size, number and name lists, and a title. The lists and
 * title start null.
 */
package app.browse;

import java.util.ArrayList;

public class ListState {
    public int pageIndex = 0;
    public int pageSize = 0;
    public ArrayList<Integer> pageNumbers = null;
    public ArrayList<String> pageNames = null;
    public String pageTitle = null;
}
