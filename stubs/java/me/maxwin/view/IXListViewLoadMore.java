// Stand-in for the XListView library's load-more listener, which no registry serves.
package me.maxwin.view;

public interface IXListViewLoadMore {
	public void onLoadMore();
}
