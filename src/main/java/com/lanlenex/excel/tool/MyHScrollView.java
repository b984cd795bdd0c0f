package com.lanlenex.excel.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * A HorizontalScrollView that tells its observers whenever it scrolls, so other scroll views can
 * follow it. One inside a list row only follows: it takes neither touches nor focus, so the list
 * can still click the row and hand sideways drags to the scroll view being followed.
 */
public class MyHScrollView extends HorizontalScrollView {

	public interface ScrollViewObserver {
		public void onScrollChanged(int l, int t, int oldl, int oldt);
	}

	private List<ScrollViewObserver> mObservers = new ArrayList<ScrollViewObserver>();

	public MyHScrollView(Context context) {
		super(context);
	}

	public MyHScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A row registers when it is inflated, before it is laid out; once it is, the observer is
	 * brought to this view's current offset, as it would otherwise wait for the next scroll.
	 */
	public void AddScrollViewObserver(final ScrollViewObserver observer) {
		mObservers.add(observer);
		post(new Runnable() {
			@Override
			public void run() {
				observer.onScrollChanged(getScrollX(), getScrollY(), getScrollX(), getScrollY());
			}
		});
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (ScrollViewObserver observer : mObservers) {
			observer.onScrollChanged(l, t, oldl, oldt);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (isInList()) {
			setFocusable(false);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !isInList() && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !isInList() && super.onTouchEvent(ev);
	}

	private boolean isInList() {
		for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof AbsListView) {
				return true;
			}
		}
		return false;
	}

}
