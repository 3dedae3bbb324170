package cn.ac.bravilia.tiwtesports.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Places the markers of the statistics bands.
 */
public class WidgetController {

	/**
	 * The x of the view's left edge in its window.
	 */
	public static int getX(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		return location[0];
	}

	public static void setMarginRight(View view, int right) {
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		params.rightMargin = right;
		view.setLayoutParams(params);
	}

	/**
	 * Drops the view into place from one of its own heights above.
	 */
	public static void setTranslateAnimation(View view) {
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
				Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
		animation.setDuration(500);
		view.startAnimation(animation);
	}
}
