/*
 * Mutable view state: indices, a count, a media type, name, series and file lists, a thumbnail
 * list and titles.
 */
package app.browse;

import com.main.Lib.EntryList;

import java.util.ArrayList;

public class ViewState {
    public int mediaType;
    public int index;
    public int count ;
    public int position = 0;
    public int currentIndex;

    public ArrayList<Integer> seriesList = null;
    public ArrayList<String> names = null;
    public EntryList thumbnail = null;
    public ArrayList<MediaFile> files;
    public String title = null;
    public String subtitle = null;

    /**
     * True for burst and time-lapse types, as in MediaFile.isSeriesType, but read from mediaType,
     * which this class never sets itself.
     */
    public boolean isSeries() {
        switch (mediaType) {
            case MediaFile.TYPE_BURST_PHOTO:
            case MediaFile.TYPE_TIMELAPSE_PHOTO:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only index and count are set here; mediaType defaults to 0, which is MediaFile.TYPE_UNKNOWN,
     * so isSeries starts false.
     */
    public ViewState () {
        index = 0;
        count = 0;
    }
}
