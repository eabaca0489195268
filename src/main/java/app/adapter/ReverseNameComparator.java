/*
 * Sorts path strings descending by negating String.compareTo, so the whole path string decides the
 * order.
 */
package app.adapter;

import java.util.Comparator;

final class ReverseNameComparator implements Comparator {

	@Override
	public int compare(Object obj1, Object obj2) {
		return compareNames((String) obj1, (String) obj2);
	}

	public int compareNames(String s1, String s2) {
		return -s1.compareTo(s2);
	}

}
