// Replacement for the AndroidSwipeLayout library: what keeps track of the open rows of a list.
package com.daimajia.swipe.interfaces;

import com.daimajia.swipe.SwipeLayout;

public interface SwipeItemMangerInterface {

    void closeItem(int position);

    void closeAllItems();

    void removeShownLayouts(SwipeLayout layout);
}
