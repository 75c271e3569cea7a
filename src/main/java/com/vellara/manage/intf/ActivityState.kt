/*
 * Read-only query surface for the current activity, the activity count and foreground state.
 */
package com.vellara.manage.intf

import android.app.Activity

interface ActivityState {
    fun getCurrent():Activity
    fun getCount():Int
    fun isFront():Boolean
}
