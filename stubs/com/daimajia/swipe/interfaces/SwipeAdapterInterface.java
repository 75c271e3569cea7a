// Replacement for the AndroidSwipeLayout library: an adapter whose rows hold a SwipeLayout.
package com.daimajia.swipe.interfaces;

public interface SwipeAdapterInterface {

    /** The id of the SwipeLayout inside the row at position. */
    int getSwipeLayoutResourceId(int position);
}
