/*
 * A base screen for entering query conditions. initView either hides the default wrapper and
 * inflates the subclass's own layout into a stub, or passes the default BasePopChildLinearLayout
 * to initSelections. Subclasses put their conditions in the selections map. The search button
 * calls doSearch, and its listener stores that same map in app-wide shared state under
 * "selections" before starting the target fragment. setTips depends on initView having run,
 * because tipsStub is only assigned there.
 */
package com.vellara.manage.pub.selections

import android.view.View
import android.view.ViewStub
import android.widget.TextView

import com.vellara.manage.R
import com.vellara.manage.application.YxApp
import com.vellara.manage.base.SimpleBackFragment

import me.yokeyword.fragmentation.SupportFragment

abstract class MyBaseSelectionsFragment : SimpleBackFragment() {
    var tipsStub: ViewStub? = null
    var tipText: TextView? = null
    var wrapperLinearlayout : BasePopChildLinearLayout? = null

    override fun getTitle(): String {
        return "选择条件进行查询"
    }

    override fun getLayoutRes(): Int {
        return R.layout.pub_baseselection_wrapper_layout
    }

    /**
     * The search click shares this map instance itself, so any entries a subclass writes before
     * the click reach the target fragment.
     */
    var selections: MutableMap<String, Any> = hashMapOf()
        protected set

    /**
     * JvmName gives Java callers getSelectionsMap, because a plain getSelections() would have the
     * same JVM signature as the property's getter.
     */
    @JvmName("getSelectionsMap") fun getSelections() = selections

    override fun initView(rootView: View?) {
        // Any positive resource id takes the custom path, where wrapperLinearlayout stays null and
        // initSelections is not called. The default 0 keeps the wrapper and calls initSelections.
        if (this.getSelfLayout() > 0) {
            rootView?.findViewById<View>(R.id.selectionWrapper)?.visibility = View.GONE
            val selfStub = rootView?.findViewById<View>(R.id.selflayout_id) as ViewStub
            selfStub.layoutResource = getSelfLayout()
            tipsStub = rootView?.findViewById<View>(R.id.tipsStub) as ViewStub
            selfStub.inflate()
        }else{
            wrapperLinearlayout = rootView?.findViewById<View>(R.id.selectionWrapper) as BasePopChildLinearLayout
            tipsStub = rootView?.findViewById<View>(R.id.tipsStub) as ViewStub
            this!!.initSelections(wrapperLinearlayout!!)
        }

        rootView?.findViewById<View>(R.id.search)?.setOnClickListener {
            // Sharing comes before start, so the target fragment can read "selections" from app
            // state as soon as it is created.
            this@MyBaseSelectionsFragment.doSearch {target->
                YxApp.appInstance.addShare("selections", selections)
                start(target)
            }
        }
    }

    /**
     * A positive layout resource replaces the default selection wrapper with a custom layout.
     */
    open fun getSelfLayout():Int{
        return 0
    }

    abstract fun initSelections(linearLayout : BasePopChildLinearLayout)

    /**
     * Starts the result fragment after the selections have been shared.
     */
    fun interface OnEnterListener {
        fun startFragment(target: SupportFragment)
    }

    abstract fun doSearch(call: OnEnterListener)

    /**
     * If initView has not set tipsStub, nothing is inflated, and the tips view must already exist
     * in rootView.
     */
    open fun setTips(endStr: String) {
        tipsStub?.inflate()
        tipText = rootView?.findViewById<View>(R.id.tips) as TextView
        tipText?.text = "点击表头关键字可对结果进行排序，例如：$endStr"
    }

}
