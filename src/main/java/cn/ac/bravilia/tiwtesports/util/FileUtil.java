package cn.ac.bravilia.tiwtesports.util;

import java.io.File;

public class FileUtil {

	/**
	 * Deletes everything inside the directory and keeps the directory. A missing directory is left alone.
	 */
	public static void clear(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				clear(file);
			}
			file.delete();
		}
	}
}
