/*
 * Gathers readable image and video paths from a directory tree, sorts path lists by name or
 * modification date, and asks the platform media scanner to index a file. collectMediaFiles
 * recurses depth-first in listFiles order. It adds matching files to picturelist and adds paths
 * whose listing is null or empty to directorylist. sortFiles picks one of four comparators from
 * the field and order constants.
 */
package app.adapter;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MediaUtils {

	public static final int SORT_BY_NAME = 0;
	public static final int SORT_BY_DATE = 1;
	public static final int ORDER_DESCENDING = 0;
	public static final int ORDER_ASCENDING = 1;
	private static final long MIN_SIZE = 50;
	private static final long MAX_DURATION = 100L * 60 * 1000 * 1000;

	public MediaUtils() {
	}

	@SuppressWarnings("deprecation")
	public void collectMediaFiles(String filepath, List<String> picturelist,
			List<String> directorylist) {
		File f = new File(filepath);
		if (f == null)
			return;
		else if (f.isDirectory()){
			// The thumbnail folder is matched against the whole requested path.
			String thumbDir = Environment.getExternalStorageDirectory().
					getPath() + "/dcim/.thumbnails";
			// The thumbnail folder is skipped, however its name is cased, so its images are never
			// collected.
			if(filepath.equalsIgnoreCase(thumbDir))
				return;
		}

		// listFiles gives null when the path is not a listable directory. Such paths and empty
		// folders go to directorylist when it is non-null, and picturelist must not be null.
		File[] filelist = f.listFiles();
		if (filelist == null) {
			if (directorylist != null)
				directorylist.add(filepath);
			return;
		} else if (filelist.length == 0) {
			if (directorylist != null)
				directorylist.add(filepath);
			return;
		}

		for (File file : filelist) {
			if (file != null) {
				// Get extension name
				String filename = file.getName();
				int dot = filename.lastIndexOf(".");
				// The extension is everything after the last dot, lowercased, so "IMG.JPG"
				// matches. A name with no dot is compared whole and matches nothing.
				String extension = filename.substring(dot + 1, filename.length()).toLowerCase();
				// Take media files that are readable
				if (extension.equals("png") || extension.equals("jpg")
						|| extension.equals("gif") || extension.equals("bmp") 
						|| extension.equals("mov") || extension.equals("avi") || extension.equals("mp4")) {
					// Each candidate is opened once here, so collecting a large tree opens every
					// media file.
					if (isReadable(file.getPath())){
						picturelist.add(file.getPath());	
					}
				}

				String filepath2 = file.getAbsolutePath();
				// A subdirectory's contents are appended right after its own entry, so picturelist
				// stays unsorted until sortFiles is called.
				if (file.isDirectory()) {
					collectMediaFiles(filepath2, picturelist, directorylist);
				}
			}
		}
	}

	public static void sortFiles(List<String> files, int field, int order) {
		Comparator comparator = null;
		switch (field) {
		case SORT_BY_NAME:
			if (order == ORDER_ASCENDING) {
				comparator = new NameComparator();				
			} else if (order == ORDER_DESCENDING) {
				comparator = new ReverseNameComparator();
			}
			break;
		case SORT_BY_DATE:
			if (order == ORDER_ASCENDING) {
				comparator = new DateAscComparator();				
			} else if (order == ORDER_DESCENDING) {
				comparator = new DateDescComparator();
			}
			break;
		}
		// An unknown field or order leaves comparator null, and Collections.sort then uses the
		// strings' natural order, which is the same as name ascending.
		Collections.sort(files, comparator);
	}

	/**
	 * Returns true if the file exists and can be opened and probed with
	 * FileInputStream.available(); a failure is logged and gives false.
	 */
	private boolean isReadable(String filename) {
		File f = new File(filename);
		if (f.exists()) {
			FileInputStream fileinputstream = null;
			try {
				fileinputstream = new FileInputStream(f);
				fileinputstream.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			}catch (IOException e) {
				e.printStackTrace();
				return false;
			} finally {
				try {
					if (fileinputstream != null)
						fileinputstream.close();
				} catch (IOException ioex) {
					ioex.printStackTrace();
				}
			}
			return true;
		} else
			return false;
	}

	public static void scanFile(Context mContext, String path) {

		// The path goes as a one-element array with no MIME type. The listener ignores completion,
		// so this call only starts the scan.
		MediaScannerConnection.scanFile(mContext, new String[] { path }, null,
				new ScanCompletedListener());
	}

}
