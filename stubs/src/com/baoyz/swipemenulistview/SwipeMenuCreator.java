// Stand-in for the com.baoyz swipe-menu list, which no registry serves: builds the menu of a row.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
