/*
 * Holds shared constants: one minute as 60000 ms, a session timeout of 1800 s, and two directory
 * paths under the external storage root, each ending in a slash.
 */
package com.obvato.contour4k;

import android.os.Environment;

public class AppPaths
{
	public static final int ONE_MINUTE_MILLIS = 60 * 1000;

	public static final int SESSION_TIMEOUT_SECONDS = 30 * 60;

	public static final String TEMP_DIR = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.example.videocam/temp/";
	public static final String TEST_FOLDER_DIR = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.example.videocam/TestFolder/";
}
