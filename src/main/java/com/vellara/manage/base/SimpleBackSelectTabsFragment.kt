/*
 * Abstract base fragment that fills in every lifecycle and tab hook of the parent as an empty
 * override and adds a standard toolbar. The toolbar gets a back arrow and a title from the
 * subclass. Concrete fragments only need to supply getTitle, and can override any other hook they
 * need.
 */
package com.vellara.manage.base

import android.os.Bundle
import android.support.v7.widget.Toolbar
import com.vellara.manage.R
import com.yzs.yzsbaseactivitylib.base.BaseModel
import com.yzs.yzsbaseactivitylib.base.BasePresenter
import com.yzs.yzsbaseactivitylib.base.YzsBaseHomeFragment

abstract class SimpleBackSelectTabsFragment : YzsBaseHomeFragment<BasePresenter<*,*>, BaseModel>() {
    override fun onTabReselect(position: Int) {

    }

    override fun getLayoutRes(): Int = R.layout.base_fragment_selecttabs_layout

    override fun initPresenter() {

    }

    override fun initLogic() {

    }

    override fun immersionInit() {

    }

    override fun getBundleExtras(bundle: Bundle?) {

    }

    override fun onTabSelect(position: Int) {

    }


    override fun showToolBar(): Boolean = true


    override fun getToolBarResId(): Int {
        return R.layout.layout_common_toolbar
    }

    override fun initToolBar() {
        super.initToolBar()
        // The safe calls leave the toolbar untouched when it is null after super.initToolBar().
        toolbar?.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material)
        // Back goes through the support activity's back handling instead of finishing the activity
        // directly.
        toolbar?.setNavigationOnClickListener { _mActivity.onBackPressedSupport() }
        toolbar?.title = getTitle()
    }

    /**
     * Read once in initToolBar, so a later change to the returned value does not update the
     * toolbar.
     */
    abstract fun getTitle(): String

}
