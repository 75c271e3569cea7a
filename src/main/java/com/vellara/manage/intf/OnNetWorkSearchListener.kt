/*
 * Callback that receives an input string and the search view it came from, which may be null.
 */
package com.vellara.manage.intf

import com.vellara.manage.myview.searchview.MySearchView

interface OnNetWorkSearchListener {
    fun onInputSuccess(value:String, view:MySearchView?)
}
