/*
 * Callback interface with one reLogin method that takes any number of strings.
 */
package com.vellara.manage.intf

interface YzmCallBack {
    fun reLogin(vararg params:String)
}
