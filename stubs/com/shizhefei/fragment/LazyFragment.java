// Replacement for the shizhefei ViewPagerIndicator library: a fragment that builds its content only when it first becomes visible in a ViewPager.
package com.shizhefei.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class LazyFragment extends Fragment {

    private FrameLayout root;
    private Bundle savedState;
    private boolean isInit;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = new FrameLayout(getActivity());
        savedState = savedInstanceState;
        if (getUserVisibleHint()) init();
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser || root == null) return;
        if (!isInit) init();
        else if (isResumed()) onResumeLazy();
    }

    private void init() {
        isInit = true;
        onCreateViewLazy(savedState);
        if (isResumed()) onResumeLazy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInit && getUserVisibleHint()) onResumeLazy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isInit = false;
        root = null;
    }

    /** Builds the content; called once, when the fragment is first shown. */
    protected void onCreateViewLazy(Bundle savedInstanceState) {
    }

    /** Called each time the fragment is shown again after its content was built. */
    protected void onResumeLazy() {
    }

    public void setContentView(int layoutResID) {
        root.removeAllViews();
        LayoutInflater.from(getActivity()).inflate(layoutResID, root, true);
    }

    public void setContentView(View view) {
        root.removeAllViews();
        root.addView(view);
    }

    public View findViewById(int id) {
        return root == null ? null : root.findViewById(id);
    }
}
