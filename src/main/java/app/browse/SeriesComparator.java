/*
 * Orders Integer frame numbers ascending for MediaFile.sortSeries.
 */
package app.browse;

import java.util.Comparator;

class SeriesComparator implements Comparator {
    final MediaFile mediaFile;

    SeriesComparator(MediaFile mediafile)
    {
        this.mediaFile = mediafile;
    }

    @Override
    public int compare(Object o, Object o1)
    {
        // Casts both arguments to Integer, so the sorted list must hold only Integers.
        return compareSeries((Integer)o, (Integer)o1);
    }

    /**
     * Compares by int value and returns 1, 0 or -1; (9, 5) gives 1, so 5 sorts first.
     */
    public int compareSeries(Integer o1, Integer o2)
    {
        if (o1.intValue() > o2.intValue())
            return 1;
        else
            if (o1.intValue() == o2.intValue())
                return 0;
            return -1;
    }
}
