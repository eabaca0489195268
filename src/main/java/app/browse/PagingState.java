/*
 * Mutable holder for a page window (start and length), the current file, and MediaFile and
 * FileInfo lists, which start null.
 */
package app.browse;

import com.main.cgi.FileInfo;

import java.util.ArrayList;

public class PagingState {
    public int pageStart = 0;
    public int pageLength = 0;
    public MediaFile currentFile = null;
    public ArrayList<MediaFile> files = null;
    public ArrayList<FileInfo> entries = null;
}
