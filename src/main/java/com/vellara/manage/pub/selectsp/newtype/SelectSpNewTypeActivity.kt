/*
 * Hosts a SelectPPFragment whose arguments are the launching intent's extras.
 */
package com.vellara.manage.pub.selectsp.newtype

import com.vellara.manage.base.BaseFragmentActivity
import me.yokeyword.fragmentation.SupportFragment

class SelectSpNewTypeActivity : BaseFragmentActivity() {
    override fun setFragment(): SupportFragment {
        val f = SelectPPFragment()
        f.arguments = intent.extras
        return f
    }

}
