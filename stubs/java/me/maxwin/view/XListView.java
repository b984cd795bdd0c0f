// Stand-in for the XListView library's pull-to-refresh list, which no registry serves; it is the app's own pull-to-refresh list with XListView's listeners.
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lanlenex.pulltorefresh.PullToRefreshListView;

/**
 * A refresh header at list position 0 and a load-more footer after the last row, each off until
 * its listener is given.
 */
public class XListView extends PullToRefreshListView implements PullToRefreshListView.IXListViewListener {

	private IXListViewRefreshListener mRefreshListener;
	private IXListViewLoadMore mLoadMoreListener;

	public XListView(Context context) {
		super(context);
		init();
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setPullRefreshEnable(false);
		setXListViewListener(this);
	}

	public void setPullRefreshEnable(IXListViewRefreshListener listener) {
		mRefreshListener = listener;
		setPullRefreshEnable(listener != null);
	}

	public void setPullLoadEnable(IXListViewLoadMore listener) {
		mLoadMoreListener = listener;
		setPullLoadEnable(listener != null);
	}

	public void startRefresh() {
		showRefreshing();
	}

	@Override
	public void onRefresh() {
		mRefreshListener.onRefresh();
	}

	@Override
	public void onLoadMore() {
		mLoadMoreListener.onLoadMore();
	}
}
