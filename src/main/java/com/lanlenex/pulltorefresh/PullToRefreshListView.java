package com.lanlenex.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header at list position 0 and a load-more footer after the
 * last row. Pulling the header down past its height and letting go refreshes; pulling the footer
 * up past its threshold, or tapping it, loads more. Both stay busy until stopRefresh and
 * stopLoadMore.
 */
public class PullToRefreshListView extends ListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	// the header and footer move by the finger's travel divided by this
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListener;
	private float mLastY = -1;

	private LinearLayout mHeaderContainer;
	private LinearLayout mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	// a pull taller than this refreshes, and the header keeps this height while refreshing
	private int mHeaderHeight;
	private int mHeaderVisibleHeight = 0;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooter;
	private TextView mFooterHint;
	// a pull-up longer than this loads more
	private int mFooterPullThreshold;
	private int mFooterPull = 0;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		float density = getResources().getDisplayMetrics().density;
		mHeaderHeight = (int) (60 * density);
		mFooterPullThreshold = (int) (50 * density);
		// the header and footer take the place of the edge glow
		setOverScrollMode(OVER_SCROLL_NEVER);

		mHeaderHint = new TextView(context);
		mHeaderTime = new TextView(context);
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.VERTICAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderContent.addView(mHeaderHint);
		mHeaderContent.addView(mHeaderTime);
		// The container shows the bottom of the content while it is shorter than mHeaderHeight.
		// It sits in a wrapping view because the list lays out a row of height 0 at full height.
		mHeaderContainer = new LinearLayout(context);
		mHeaderContainer.setOrientation(LinearLayout.VERTICAL);
		mHeaderContainer.setGravity(Gravity.BOTTOM);
		mHeaderContainer.addView(mHeaderContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mHeaderHeight));
		LinearLayout header = new LinearLayout(context);
		header.addView(mHeaderContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(header, null, false);
		String time = RefreshTime.getRefreshTime(context);
		if (!TextUtils.isEmpty(time)) {
			mHeaderTime.setText("最后更新：" + time);
		}
		updateHeaderHint();

		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooter = new LinearLayout(context);
		mFooter.addView(mFooterHint, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mFooterPullThreshold));
		// a selectable footer: performItemClick turns its tap into a load
		addFooterView(mFooter);
		setPullLoadEnable(false);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mPullLoading = false;
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
		updateFooterHint();
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * Shows the time in the header and keeps it in RefreshTime for the next list.
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
		RefreshTime.setRefreshTime(getContext(), time);
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderVisibleHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			updateFooterHint();
		}
	}

	/**
	 * Shows the header refreshing, without calling onRefresh.
	 */
	protected void showRefreshing() {
		mPullRefreshing = true;
		setHeaderVisibleHeight(mHeaderHeight);
	}

	/**
	 * Calls onLoadMore unless loading is off or already running.
	 */
	protected void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		updateFooterHint();
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderVisibleHeight(int height) {
		mHeaderVisibleHeight = Math.max(height, 0);
		if (mHeaderContainer.getLayoutParams().height != mHeaderVisibleHeight) {
			mHeaderContainer.getLayoutParams().height = mHeaderVisibleHeight;
			mHeaderContainer.requestLayout();
		}
		updateHeaderHint();
	}

	private void updateHeaderHint() {
		if (mPullRefreshing) {
			mHeaderHint.setText("正在加载...");
		} else if (mHeaderVisibleHeight > mHeaderHeight) {
			mHeaderHint.setText("松开刷新数据");
		} else {
			mHeaderHint.setText("下拉刷新");
		}
	}

	private void setFooterPull(int pull) {
		mFooterPull = Math.max(pull, 0);
		mFooter.setPadding(0, 0, 0, mFooterPull);
		updateFooterHint();
	}

	private void updateFooterHint() {
		if (mPullLoading) {
			mFooterHint.setText("正在加载...");
		} else if (mFooterPull > mFooterPullThreshold) {
			mFooterHint.setText("松开载入更多");
		} else {
			mFooterHint.setText("查看更多");
		}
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
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mEnablePullRefresh && getFirstVisiblePosition() == 0
					&& (mHeaderVisibleHeight > 0 || deltaY > 0)) {
				setHeaderVisibleHeight((int) (mHeaderVisibleHeight + deltaY / OFFSET_RADIO));
				setSelection(0);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				setFooterPull((int) (mFooterPull - deltaY / OFFSET_RADIO));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
			boolean refresh = up && mEnablePullRefresh && !mPullRefreshing
					&& mHeaderVisibleHeight > mHeaderHeight;
			boolean load = up && mFooterPull > mFooterPullThreshold;
			if (refresh) {
				mPullRefreshing = true;
			}
			setHeaderVisibleHeight(mPullRefreshing ? mHeaderHeight : 0);
			setFooterPull(0);
			// listeners run last, as they may stop the refresh or load at once
			if (refresh && mListener != null) {
				mListener.onRefresh();
			}
			if (load) {
				startLoadMore();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

}
