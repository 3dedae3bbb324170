/*
 * ViewPager that ignores swipes while its current page is one of the indexes registered through
 * fixView. Both touch handling and interception check the current item, so the pager neither drags
 * nor steals touches there, and the page's own children still get them.
 */
package cn.ac.bravilia.tiwtesports.util.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

public class NoScrollViewPager extends ViewPager {

	public NoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 禁止滑动的页卡的序号
	 */
	private ArrayList<Integer> _noScrollPartIndexes = new ArrayList<Integer>();

	/*
	 * 触碰禁止滑动的View时，不响应事件
	 * 
	 * @see android.support.v4.view.ViewPager#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int index=this.getCurrentItem();
		if(_noScrollPartIndexes.contains(index))
		{
			return false;
		}
		return super.onTouchEvent(ev);
	}
	/*
	 * 触碰禁止滑动的View时，不拦截事件
	 * */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int index=this.getCurrentItem();
		// Returning false here lets child views on a fixed page handle the gesture rather than the
		// pager.
		if(_noScrollPartIndexes.contains(index))
		{
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
	/**
	 * 不允许滑动的View加入禁止滑动的序号列表
	 * */
	public void fixView(int index)
	{
		// Indexes are never removed, so a fixed page stays fixed for this pager's life, and a
		// duplicate add changes nothing.
		this._noScrollPartIndexes.add(index);
	}
}
