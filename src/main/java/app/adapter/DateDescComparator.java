/*
 * Sorts file path strings by last-modified time, newest first; it is the ascending comparator with
 * the two tests swapped.
 */
package app.adapter;

import java.io.File;
import java.util.Comparator;

final class DateDescComparator implements Comparator {

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareDates((String) obj1, (String) obj2);
	}

	public int compareDates(String s1, String s2) {
		File f1 = new File(s1);
		File f2 = new File(s2);
		long t1 = f1.lastModified();
		long t2 = f2.lastModified();
		// A missing file reads as time 0, so such paths sort last.
		if (t1 < t2) {
			return 1;
		} else if (t1 > t2) {
			return -1;
		}

		return 0;
	}

}
