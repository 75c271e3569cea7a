// Replacement for the yzs base library: the tab page: a tab row (mTabLayout) over a ViewPager (mViewPager) showing one of mFragments per tab.
package com.yzs.yzsbaseactivitylib.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.flyco.tablayout.CommonTabLayout;
import com.vellara.manage.R;

public abstract class YzsBaseHomeFragment<P extends BasePresenter, M extends BaseModel> extends YzsBaseMvpFragment<P, M> {

    protected CommonTabLayout mTabLayout;
    protected ViewPager mViewPager;
    protected YzsBaseCommonFragment[] mFragments;
    protected String[] mTitles;
    private int[] mIconSelectIds;
    private int[] mIconUnSelectIds;
    private int mInitChooseTab;
    /** Bumped on each rebuild so that the pager does not take back the fragments of the last one. */
    private int mGeneration;
    private YzsBaseCommonFragment[] mShown;

    private final Runnable applyTabs = new Runnable() {
        @Override
        public void run() {
            buildTabs();
        }
    };

    protected abstract void initTab();

    protected abstract void onTabSelect(int position);

    protected abstract void onTabReselect(int position);

    @Override
    protected void initView(View view) {
        super.initView(view);
        mTabLayout = (CommonTabLayout) view.findViewById(R.id.yzs_base_tabLayout);
        mViewPager = (ViewPager) view.findViewById(R.id.yzs_base_tabLayout_viewPager);
        initTab();
        buildTabs();
    }

    public void setmTitles(String[] titles) {
        mTitles = titles;
        tabsChanged();
    }

    public void setmFragments(YzsBaseCommonFragment[] fragments) {
        mFragments = fragments;
        tabsChanged();
    }

    public void setmIconSelectIds(int[] ids) {
        mIconSelectIds = ids;
        tabsChanged();
    }

    public void setmIconUnSelectIds(int[] ids) {
        mIconUnSelectIds = ids;
        tabsChanged();
    }

    public void setInitChooseTab(int position) {
        mInitChooseTab = position;
        tabsChanged();
    }

    /** A red dot on the tab. */
    public void showDot(int position) {
        if (mTabLayout != null) mTabLayout.showDot(position);
    }

    /** A number on the tab. */
    public void showDot(int position, int num) {
        if (mTabLayout != null) mTabLayout.showMsg(position, num);
    }

    /** Changes made after the page is built are applied together once the current call is done. */
    private void tabsChanged() {
        if (mViewPager != null && mViewPager.getAdapter() != null) {
            mViewPager.removeCallbacks(applyTabs);
            mViewPager.post(applyTabs);
        }
    }

    private void buildTabs() {
        if (mViewPager != null) mViewPager.removeCallbacks(applyTabs);
        if (mViewPager == null || mFragments == null) return;
        FragmentManager fm = getChildFragmentManager();
        if (mShown != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment old : mShown) if (old != null && old.isAdded()) ft.remove(old);
            ft.commitNowAllowingStateLoss();
        }
        mGeneration++;
        final YzsBaseCommonFragment[] fragments = mFragments;
        mShown = fragments;
        final int generation = mGeneration;
        mViewPager.setOffscreenPageLimit(Math.max(1, fragments.length));
        mViewPager.setAdapter(new FragmentPagerAdapter(fm) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public long getItemId(int position) {
                return generation * 1000L + position;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mTitles != null && position < mTitles.length ? mTitles[position] : null;
            }
        });
        if (mTabLayout != null) {
            mTabLayout.setTabData(mTitles != null ? mTitles : new String[fragments.length], mIconSelectIds, mIconUnSelectIds);
            mTabLayout.setOnTabSelectListener(new CommonTabLayout.OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    mViewPager.setCurrentItem(position, false);
                }

                @Override
                public void onTabReselect(int position) {
                    YzsBaseHomeFragment.this.onTabReselect(position);
                }
            });
        }
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mTabLayout != null) mTabLayout.setCurrentTab(position);
                onTabSelect(position);
            }
        });
        int first = mInitChooseTab < fragments.length ? mInitChooseTab : 0;
        mViewPager.setCurrentItem(first, false);
        if (mTabLayout != null) mTabLayout.setCurrentTab(first);
    }
}
