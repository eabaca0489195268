package com.main.Lib;

import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * EXIF tags of the photos and video thumbnails (.thm, which are JPEGs) kept on the phone.
 */
public class ExifUtil
{
	private static final String TAG = "ExifUtil";

	/* the EXIF orientation code (1 normal, 3, 6, 8), or -1 when the file cannot be read */
	public static int readOrientation(String path) {
		try {
			// A readable file without the tag reads as normal (1), not as -1.
			return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
		} catch (IOException e) {
			return -1;
		}
	}

	/* the rotation in degrees for the file's orientation code; 0 when it has none */
	public static int getOrientation(String path) {
		switch (readOrientation(path)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
		}
	}

	/* the rotation in degrees as text, or null when the file has no orientation tag */
	public static String readRotation(String path) {
		try {
			// Presence is checked first because getAttributeInt reports a missing tag as normal,
			// which would also give "0".
			if (new ExifInterface(path).getAttribute(ExifInterface.TAG_ORIENTATION) == null) {
				return null;
			}
		} catch (IOException e) {
			return null;
		}
		// The file is opened a second time here to read the code.
		return String.valueOf(getOrientation(path));
	}

	/* the camera folder number leading the parent folder's name (100 for 100MEDIA), or -1 */
	public static int readFolderNumber(String path) {
		String folder = new File(path).getParentFile() == null ? "" : new File(path).getParentFile().getName();
		int end = 0;
		// Only leading digits count: 100MEDIA gives 100, MEDIA100 gives -1.
		while (end < folder.length() && Character.isDigit(folder.charAt(end))) {
			end++;
		}
		// A digit run too long for an int makes parse return -1.
		return end == 0 ? -1 : parse(folder.substring(0, end));
	}

	/* the number after the last '_' of a series group folder (BurstGroup_12), or -1 */
	public static int readGroupNumber(String path) {
		String folder = new File(path).getParentFile() == null ? "" : new File(path).getParentFile().getName();
		// The number follows the last '_', so Group_3_7 gives 7, and BurstGroup_x gives -1.
		return folder.contains("Group_") ? parse(folder.substring(folder.lastIndexOf('_') + 1)) : -1;
	}

	public static void setOrientation(String path, int orientation) {
		write(path, ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
	}

	/* seconds since the epoch, written as the EXIF date and time */
	public static void setDateTime(String path, int seconds) {
		// The L makes the product a long; in int, 3,000,000 seconds times 1000 would overflow. The
		// text uses the phone's default time zone.
		String value = new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date(seconds * 1000L));
		write(path, ExifInterface.TAG_DATETIME, value);
	}

	/* the video's length in milliseconds, kept in the thumbnail's user comment */
	public static void writeDuration(String path, int milliseconds) {
		write(path, ExifInterface.TAG_USER_COMMENT, String.valueOf(milliseconds));
	}

	private static int parse(String number) {
		try {
			return Integer.parseInt(number);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static void write(String path, String tag, String value) {
		try {
			ExifInterface exif = new ExifInterface(path);
			exif.setAttribute(tag, value);
			// Nothing reaches the file until saveAttributes; a failure is only logged, so callers
			// cannot tell.
			exif.saveAttributes();
		} catch (IOException e) {
			Log.e(TAG, "EXIF write failed: " + path + " " + e);
		}
	}
}
