package cn.ac.bravilia.tiwtesports.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The disk side of the image cache: one file per name in the app's external cache folder (the
 * internal one when there is no external storage).
 */
public class FileHelper {
	private File dir;

	public FileHelper(Context context) {
		File cache = context.getExternalCacheDir();
		if (cache == null) {
			cache = context.getCacheDir();
		}
		dir = new File(cache, "images");
		dir.mkdirs();
	}

	public boolean isFileExists(String name) {
		return new File(dir, name).exists();
	}

	public Bitmap getBitmap(String name) {
		return BitmapFactory.decodeFile(new File(dir, name).getPath());
	}

	public void savaBitmap(String name, Bitmap bitmap) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
		} finally {
			out.close();
		}
	}
}
