// Replacement for the BaseRecyclerViewAdapterHelper library: the adapter's click helper, of which only the log tag is used.
package com.chad.library.adapter.base.listener;

public abstract class SimpleClickListener {

    public static String TAG = "SimpleClickListener";
}
