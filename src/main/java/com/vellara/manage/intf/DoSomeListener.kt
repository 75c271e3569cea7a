/*
 * Callback pair that reports success or failure with any number of untyped arguments.
 */
package com.vellara.manage.intf

interface DoSomeListener {
    fun onSuccess(vararg params:Any)
    fun onFailed(vararg params:Any)
}
