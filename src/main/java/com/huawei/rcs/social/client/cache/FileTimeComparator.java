package com.huawei.rcs.social.client.cache;

import java.io.File;
import java.util.Comparator;

/**
 * Orders files by last-modified time, oldest first, for cache trimming.
 */
class FileTimeComparator implements Comparator {

	public int compare(Object obj1, Object obj2) {
		return compareLastModified((File) obj1, (File) obj2);
	}

	/**
	 * Compares two file by last modified time.
	 * 
	 * @param f1
	 *            the first file.
	 * @param f2
	 *            the second file.
	 * @return a negative value if the f1 is older; zero if both files are saved
	 *         in same time; another positive value if f1 is newer.
	 * */
	public int compareLastModified(File f1, File f2) {
		// Uses explicit comparison rather than subtracting longs, which could overflow an int
		// result.
		return f1.lastModified() > f2.lastModified() ? 1 : ((f1.lastModified() == f2.lastModified()) ? 0 : -1);
	}
}
