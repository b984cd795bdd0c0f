/*
 * Callback used to fill a SwipeMenu with its items.
 */
package com.lanlenex.swipemenulistview;

public interface SwipeMenuCreator {
	
	public void create(SwipeMenu menu);
	
}
