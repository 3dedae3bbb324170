package cn.ac.bravilia.tiwtesports.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

public class SoftKeyboardUtils {

	/**
	 * Whether the soft keyboard is up: the visible part of the window then ends more than a quarter
	 * of the window above its bottom.
	 */
	public static boolean isSoftShowing(Activity activity) {
		View decorView = activity.getWindow().getDecorView();
		int height = decorView.getHeight();
		Rect rect = new Rect();
		decorView.getWindowVisibleDisplayFrame(rect);
		return height - rect.bottom > height / 4;
	}
}
