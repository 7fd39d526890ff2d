package com.mirevo.web.util;

import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Path helpers of the WebOS services; a path's parts are split at '/' or the system separator.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/** The folder part of a path with its trailing separator, or "" when it has none. */
	public static String getFilePath(String path) {
		return com.mirevo.webreport.util.FileUtil.getFilePath(path);
	}

	/** The name after the last separator. */
	public static String getFileName(String path) {
		return com.mirevo.webreport.util.FileUtil.getFileName(path);
	}

	/** Copies a file to another path. */
	public static void copyFile(String from, String to) throws IOException {
		FileInputStream in = new FileInputStream(from);
		FileOutputStream out;
		try {
			out = new FileOutputStream(to);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		com.mirevo.webreport.util.FileUtil.copyFile(in, out);
	}

	/** Copies the files of a folder that the filter accepts (all for null) into another folder. */
	public static void copyPath(String fromFolder, String toFolder, FileFilter filter) throws IOException {
		com.mirevo.webreport.util.FileUtil.copyPath(fromFolder, toFolder, filter);
	}
}
