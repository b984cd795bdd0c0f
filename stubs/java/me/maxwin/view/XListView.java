// Stand-in for the XListView library's pull-to-refresh list, which no registry serves.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a refresh header at list position 0 and a load-more footer after the last row,
 * both off until a listener is given. Pulling the header down past its height and letting go
 * refreshes; tapping the footer, or pulling it up past its height, loads more. Each stays busy
 * until stopRefresh or stopLoadMore.
 */
public class XListView extends ListView {

	// the header and footer move by the finger's travel divided by this
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewRefreshListener mRefreshListener;
	private IXListViewLoadMore mLoadMoreListener;
	private float mLastY = -1;

	private LinearLayout mHeader;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private int mHeight;
	private int mHeaderShown = 0;
	private boolean mRefreshing = false;

	private LinearLayout mFooter;
	private TextView mFooterHint;
	private int mFooterPull = 0;
	private boolean mLoading = false;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mHeight = (int) (60 * getResources().getDisplayMetrics().density);
		setOverScrollMode(OVER_SCROLL_NEVER);

		mHeaderHint = new TextView(context);
		mHeaderTime = new TextView(context);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER);
		content.addView(mHeaderHint);
		content.addView(mHeaderTime);
		// shows the bottom of the content while shorter than it; wrapped, as the list lays out
		// a row of height 0 at full height
		mHeader = new LinearLayout(context);
		mHeader.setOrientation(LinearLayout.VERTICAL);
		mHeader.setGravity(Gravity.BOTTOM);
		mHeader.addView(content, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeight));
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeader, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);

		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setVisibility(View.GONE);
		mFooter = new LinearLayout(context);
		mFooter.addView(mFooterHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeight));
		addFooterView(mFooter);
		updateHints();
	}

	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setPullLoadEnable(IXListViewLoadMore listener) {
		mLoadMoreListener = listener;
		mFooterHint.setVisibility(View.VISIBLE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/**
	 * Shows the header refreshing, without calling onRefresh.
	 */
	public void startRefresh() {
		mRefreshing = true;
		setHeaderShown(mHeight);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderShown(0);
		}
	}

	public void stopLoadMore() {
		mLoading = false;
		updateHints();
	}

	private void startLoadMore() {
		if (mLoadMoreListener != null && !mLoading) {
			mLoading = true;
			updateHints();
			mLoadMoreListener.onLoadMore();
		}
	}

	private void setHeaderShown(int height) {
		mHeaderShown = Math.max(height, 0);
		if (mHeader.getLayoutParams().height != mHeaderShown) {
			mHeader.getLayoutParams().height = mHeaderShown;
			mHeader.requestLayout();
		}
		updateHints();
	}

	private void setFooterPull(int pull) {
		mFooterPull = Math.max(pull, 0);
		mFooter.setPadding(0, 0, 0, mFooterPull);
		updateHints();
	}

	private void updateHints() {
		mHeaderHint.setText(mRefreshing ? "正在加载..."
				: mHeaderShown > mHeight ? "松开刷新数据" : "下拉刷新");
		mFooterHint.setText(mLoading ? "正在加载..."
				: mFooterPull > mHeight ? "松开载入更多" : "查看更多");
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (view == mFooter) {
			startLoadMore();
			return true;
		}
		return super.performItemClick(view, position, id);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// a child may take the down, so the pull starts counting here
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mLastY == -1 || ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mRefreshListener != null && getFirstVisiblePosition() == 0
					&& (mHeaderShown > 0 || deltaY > 0)) {
				setHeaderShown((int) (mHeaderShown + deltaY / OFFSET_RADIO));
				setSelection(0);
			} else if (mLoadMoreListener != null && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				setFooterPull((int) (mFooterPull - deltaY / OFFSET_RADIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			boolean refresh = up && mRefreshListener != null && !mRefreshing
					&& mHeaderShown > mHeight;
			boolean load = up && mFooterPull > mHeight;
			if (refresh) {
				mRefreshing = true;
			}
			setHeaderShown(mRefreshing ? mHeight : 0);
			setFooterPull(0);
			// listeners run last, as they may stop the refresh or load at once
			if (refresh) {
				mRefreshListener.onRefresh();
			}
			if (load) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

}
