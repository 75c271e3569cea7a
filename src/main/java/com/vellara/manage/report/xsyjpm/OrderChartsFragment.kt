/*
 * Builds a two-tab page, each tab holding a LoadOrdersChartsFragment that loads the address stored
 * under "jeUrl" or "slUrl" in selections. selections must be set before initTab runs. The other
 * overrides do nothing.
 */
package com.vellara.manage.report.xsyjpm

import android.os.Bundle

import com.vellara.manage.R
import com.yzs.yzsbaseactivitylib.base.BaseModel
import com.yzs.yzsbaseactivitylib.base.BasePresenter
import com.yzs.yzsbaseactivitylib.base.YzsBaseCommonFragment
import com.yzs.yzsbaseactivitylib.base.YzsBaseHomeFragment

class OrderChartsFragment:YzsBaseHomeFragment<BasePresenter<*, *>, BaseModel>() {
    override fun initTab() {
        val oneFragment=LoadOrdersChartsFragment()
        // The !! throws if selections is null, and a missing key becomes the text "null" through
        // toString.
        oneFragment.url=selections!!.get("jeUrl").toString()
        val twoFragment=LoadOrdersChartsFragment()
        twoFragment.url=selections!!.get("slUrl").toString()
        // Titles pair with the fragments below by position.
        setmTitles(arrayOf("金 额", "数 量"))
        setmFragments(arrayOf<YzsBaseCommonFragment>(oneFragment, twoFragment))
    }
    override fun showToolBar() = false
    override fun getLayoutRes()= R.layout.base_fragment_selecttabs_layout
    override fun onTabReselect(position: Int) {
    }

    override fun initPresenter() {
    }

    override fun initLogic() {
    }

    override fun immersionInit() {
    }

    override fun getBundleExtras(extras: Bundle?) {
    }

    override fun onTabSelect(position: Int) {
    }
    var selections:Map<String,Any>?=null
}
