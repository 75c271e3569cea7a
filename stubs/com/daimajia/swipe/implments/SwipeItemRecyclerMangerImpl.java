// Replacement for the AndroidSwipeLayout library: keeps one row of a RecyclerView open at a time.
package com.daimajia.swipe.implments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.interfaces.SwipeAdapterInterface;
import com.daimajia.swipe.interfaces.SwipeItemMangerInterface;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library, which has a Single and a Multiple mode and also offers openItem,
 * getOpenItems and setMode, this stub only works as Single mode, keeping at most one row open.
 */
public class SwipeItemRecyclerMangerImpl implements SwipeItemMangerInterface {

    private final RecyclerView.Adapter mAdapter;
    /** The layouts on screen and the row each one shows now. */
    private final Map<SwipeLayout, Integer> mShownLayouts = new HashMap<>();
    private int mOpenPosition = -1;

    public SwipeItemRecyclerMangerImpl(RecyclerView.Adapter adapter) {
        if (!(adapter instanceof SwipeItemMangerInterface))
            throw new IllegalArgumentException("adapter should implement the SwipeAdapterInterface");
        mAdapter = adapter;
    }

    /** Binds the SwipeLayout of the row at position: opening it closes the other rows. */
    public void bindView(View view, int position) {
        int resId = ((SwipeAdapterInterface) mAdapter).getSwipeLayoutResourceId(position);
        SwipeLayout swipeLayout = (SwipeLayout) view.findViewById(resId);
        if (swipeLayout == null) throw new IllegalStateException("can not find SwipeLayout in target view");
        mShownLayouts.put(swipeLayout, position);
        swipeLayout.setSwipeListener(new SwipeLayout.SwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
                Integer pos = mShownLayouts.get(layout);
                mOpenPosition = pos == null ? -1 : pos;
                for (SwipeLayout s : mShownLayouts.keySet()) if (s != layout) s.close();
            }

            @Override
            public void onClose(SwipeLayout layout) {
                Integer pos = mShownLayouts.get(layout);
                if (pos != null && pos == mOpenPosition) mOpenPosition = -1;
            }
        });
        if (position == mOpenPosition) swipeLayout.open(false);
        else swipeLayout.close(false);
    }

    @Override
    public void closeItem(int position) {
        if (mOpenPosition == position) mOpenPosition = -1;
        for (Map.Entry<SwipeLayout, Integer> e : mShownLayouts.entrySet())
            if (e.getValue() == position) e.getKey().close();
    }

    @Override
    public void closeAllItems() {
        mOpenPosition = -1;
        for (SwipeLayout s : mShownLayouts.keySet()) s.close();
    }

    @Override
    public void removeShownLayouts(SwipeLayout layout) {
        mShownLayouts.remove(layout);
    }
}
