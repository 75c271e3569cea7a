/*
 * Opens a detail page from a click: it stores a title and a page URL built from the held id in the
 * app's shared values, then starts a simple activity hosting ActiveDetailGzFragment.
 */
package com.vellara.manage.activity.main

import android.view.View

import com.vellara.manage.application.YxApp
import com.vellara.manage.util.EnterIntentUtils
import com.vellara.manage.yw.yw_yx.ActiveDetailGzFragment

import kotlin.jvm.internal.Ref

class DoLoadPubllicNoticeOnClick(val outer: DoLoadPubllicNoticeListener, val id: Ref.IntRef) : View.OnClickListener {

    override fun onClick(it: View) {
        YxApp.appInstance.addShare("title", "详情")
        // For an id of 42 this gives notice/details.html?id=42.
        var tzggurl = "notice/details.html" + "?id=" + "${id.element}"
        YxApp.appInstance.addShare("url", tzggurl)
        EnterIntentUtils.startEnterSimpleActivity(outer.fragment._mActivity, ActiveDetailGzFragment::class.java.simpleName)
    }

}
