package com.mirevo.webreport.util;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * File and path helpers of the web report services; a path's parts are split at '/' or the
 * system separator.
 */
public final class FileUtil {

	private FileUtil() {
	}

	private static int lastSeparator(String path) {
		return Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
	}

	/** The folder part of a path with its trailing separator, or "" when it has none. */
	public static String getFilePath(String path) {
		return path.substring(0, lastSeparator(path) + 1);
	}

	/** The name after the last separator. */
	public static String getFileName(String path) {
		return path.substring(lastSeparator(path) + 1);
	}

	/** The suffix of the path's name with its dot (".cls"), or "" when it has none. */
	public static String getFileSuffix(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot);
	}

	public static String getFileNameWithoutSuffix(String path) {
		String name = getFileName(path);
		int dot = name.lastIndexOf('.');
		return dot < 0 ? name : name.substring(0, dot);
	}

	/** Copies the stream into the other and closes both. */
	public static void copyFile(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		} finally {
			in.close();
			out.close();
		}
	}

	/** Copies the files of a folder that the filter accepts (all for null) into another folder. */
	public static void copyPath(String fromFolder, String toFolder, FileFilter filter) throws IOException {
		File[] files = new File(fromFolder).listFiles(filter);
		if (files == null) {
			throw new IOException("Not a folder: " + fromFolder);
		}
		File to = new File(toFolder);
		to.mkdirs();
		for (int i = 0; i < files.length; i++) {
			if (files[i].isFile()) {
				FileInputStream in = new FileInputStream(files[i]);
				FileOutputStream out;
				try {
					out = new FileOutputStream(new File(to, files[i].getName()));
				} catch (IOException e) {
					in.close();
					throw e;
				}
				copyFile(in, out);
			}
		}
	}

	/** Deletes the file, or the folder with everything in it; a missing path is no error. */
	public static void deletePath(String path) {
		if (path != null) {
			delete(new File(path));
		}
	}

	private static void delete(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			delete(files[i]);
		}
		f.delete();
	}

	/**
	 * The files of the folder that the filter accepts (all for null), added to the given list (a
	 * new one for null).
	 */
	public static List listFiles(File folder, FileFilter filter, List list) {
		if (list == null) {
			list = new ArrayList();
		}
		File[] files = folder.listFiles(filter);
		if (files != null) {
			list.addAll(Arrays.asList(files));
		}
		return list;
	}

	/** The files sorted by name, case ignored. */
	public static List sortFilesByName(List files) {
		Collections.sort(files, new Comparator() {
			public int compare(Object a, Object b) {
				return ((File) a).getName().compareToIgnoreCase(((File) b).getName());
			}
		});
		return files;
	}

	/**
	 * An ID of the folder's present content: it changes when a file is added, removed or changed.
	 */
	public static ID watchDir(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			files = new File[0];
		}
		Arrays.sort(files);
		String[] keys = new String[files.length * 2 + 1];
		keys[0] = String.valueOf(folder.lastModified());
		for (int i = 0; i < files.length; i++) {
			keys[2 * i + 1] = files[i].getName();
			keys[2 * i + 2] = files[i].lastModified() + "/" + files[i].length();
		}
		return Tools.getUniqueID(keys);
	}
}
