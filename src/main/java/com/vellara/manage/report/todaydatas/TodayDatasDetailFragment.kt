/*
 * Hosts three tabs of one day's purchase, sales and income/expense data. Each child fragment gets
 * the same arguments, so all three read the same date. The fragment order matches the tab titles.
 */
package com.vellara.manage.report.todaydatas

import com.vellara.manage.base.SimpleBackSelectTabsFragment

class TodayDatasDetailFragment : SimpleBackSelectTabsFragment() {

    var oneFragment: CaigouDatasFragment? = null
    var twoFragment: SelloutDatasFragment? = null
    var threeFragment: ShouZhiDatasFragment? = null

    override fun getTitle(): String {
        return "今日概况"
    }

    override fun initTab() {
        setmTitles(arrayOf("采购", "销售", "收支"))
        twoFragment = SelloutDatasFragment()
        oneFragment = CaigouDatasFragment()
        threeFragment = ShouZhiDatasFragment()
        twoFragment?.arguments = arguments
        oneFragment?.arguments = arguments
        threeFragment?.arguments = arguments
        setmFragments(arrayOf(oneFragment,twoFragment,threeFragment))
    }

    override fun initToolBar() {
        super.initToolBar()
        // Index 1 is SelloutDatasFragment, so the sales tab opens first; false skips the scroll
        // animation.
        mViewPager.setCurrentItem(1,false)
    }
}
