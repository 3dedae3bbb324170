/*
 * Chart marker that shows the highlighted value to two decimals, in a condensed font loaded from
 * assets, centred above the touched point. The chart calls refreshContent with the selected entry
 * before drawing, then asks getOffset where to place the marker.
 */
package cn.ac.bravilia.tiwtesports.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import cn.ac.bravilia.tiwtesports.R;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

@SuppressLint("ViewConstructor")
public class MyMarkerView extends MarkerView {
	private final TextView tvContent;

	public MyMarkerView(Context context, int layoutResource) {
		super(context, layoutResource);
		tvContent = (TextView) findViewById(R.id.tvContent);
		tvContent.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"fonts/AkzidenzGrotesk-Cond.otf"));
	}

	// callbacks everytime the MarkerView is redrawn, can be used to update the
	// content (user-interface)
	@Override
	public void refreshContent(Entry e, Highlight highlight) {

		// Candle entries show their high price instead of getY, so 12.345 and 3.14159 would appear
		// as "12.35" and "3.14".
		if (e instanceof CandleEntry) {
			CandleEntry ce = (CandleEntry) e;
			tvContent.setText(String.format("%.2f", ce.getHigh()));
		} else {
			tvContent.setText(String.format("%.2f", e.getY()));
		}
		// Runs after setText so the base class can measure and lay out the marker with the new
		// text.
		super.refreshContent(e, highlight);
	}

	@Override
	public MPPointF getOffset() {
		// A marker 80 wide and 40 high gives (-40, -60), so it sits centred with its bottom 20
		// pixels above the point.
		return new MPPointF(-(getWidth() / 2), -getHeight() - 20);
	}
}
