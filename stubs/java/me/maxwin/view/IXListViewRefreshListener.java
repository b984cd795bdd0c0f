// Stand-in for the XListView library's refresh listener, which no registry serves.
package me.maxwin.view;

public interface IXListViewRefreshListener {
	public void onRefresh();
}
