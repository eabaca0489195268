package com.main.Lib;

import android.content.Context;

import app.adapter.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File name and copy helpers for the galleries; deleted and new files are handed to the media
 * scanner so the phone's media store follows.
 */
public class FileUtil
{
	/* lower-case extension without the dot, or "" when the name has none */
	public static String getExtension(String path) {
		int dot = path.lastIndexOf('.');
		// A dot before the last '/' belongs to a folder, so dir.v1/file has no extension.
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			return "";
		}
		return path.substring(dot + 1).toLowerCase();
	}

	public static String replaceExtension(String path, String extension) {
		int dot = path.lastIndexOf('.');
		if (dot < 0 || dot < path.lastIndexOf('/')) {
			// With no extension one is appended: a/b with jpg gives a/b.jpg.
			return path + "." + extension;
		}
		return path.substring(0, dot + 1) + extension;
	}

	/* creates the directory when missing and returns the file's path in it */
	public static String buildPath(String directory, String name) {
		// directory must end with '/', since name is joined to it directly.
		new File(directory).mkdirs();
		return directory + name;
	}

	public static void copyFile(String source, String target) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(target);
			try {
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) > 0) {
					out.write(buffer, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}

	public static void deleteFile(String path, Context context) {
		// The media scan runs whether or not the delete succeeded or the file existed.
		new File(path).delete();
		scanFile(path, context);
	}

	public static void scanFile(String path, Context context) {
		MediaUtils.scanFile(context, path);
	}
}
