package by.pribevia.maxiphone.android.util;

import com.huawei.rcs.log.LogApi;

import java.io.File;
import java.io.IOException;

/**
 * Adds a helper {@code .nomedia} file into a cache directory
 * so that the system media scanner skips the multimedia files
 * stored there.
 *
 */
public class AppMediaProtector {

	/**
	 * Creates the cache directory if needed and adds a
	 * {@code .nomedia} file to it.
	 *
	 * @param cacheDirName		Name cache directory as a string path.
	 * @return {@code true} if the {@code .nomedia} file did not exist yet
	 * @throws IOException if creating the {@code .nomedia} file fails
	 */
	public static boolean ensureNoMedia(String cacheDirName) throws IOException {
		boolean result = false;
		File cacheDir = new File(cacheDirName);
		File cacheNoMedia = new File(cacheDir, ".nomedia");

		// A failed mkdirs is only logged. createNewFile below then fails with an IOException.
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			LogApi.e("AppMediaProtector", "cacheDir.mkdirs() fail!");
		}
		if (!cacheNoMedia.exists()) {
			// The method returns true once it tries to create the file, even if creation then
			// reports false.
			result = true;
			if (!cacheNoMedia.createNewFile()) {
				LogApi.e("AppMediaProtector", "cacheNoMedia.createNewFile() fail!");
			}
		}
		return result;
	}
}
