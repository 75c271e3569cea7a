/*
 * Tracks activities through Application lifecycle callbacks and answers ActivityState queries from
 * two lists. activityList holds each activity from onActivityCreated until onActivityDestroyed, in
 * creation order. resumeActivity holds each activity from onActivityResumed until
 * onActivityStopped.
 */
package com.vellara.manage.inimp

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.vellara.manage.intf.ActivityState

import java.util.ArrayList

class MyActivityLifecycleCallbacks:
    Application.ActivityLifecycleCallbacks, ActivityState {
    val activityList = ArrayList<Activity>()
    val resumeActivity = ArrayList<Activity>()
    /**
     * Returns the oldest activity still alive, not the newest, and throws
     * IndexOutOfBoundsException when none is tracked.
     */
    override fun getCurrent(): Activity {return activityList[0]}
    override fun getCount(): Int {return activityList.size}
    /**
     * A paused but not yet stopped activity still counts as front.
     */
    override fun isFront(): Boolean {return resumeActivity.size > 0 }

    override fun onActivityStarted(p0: Activity?) {

    }

    override fun onActivityDestroyed(p0: Activity?) {
        activityList.remove(p0)
    }

    override fun onActivitySaveInstanceState(p0: Activity?, p1: Bundle?) {

    }


    override fun onActivityResumed(p0: Activity?) {
        if (!resumeActivity.contains(p0)) resumeActivity.add(p0!!)
    }

    override fun onActivityPaused(p0: Activity?) {

    }

    override fun onActivityStopped(p0: Activity?) {
        resumeActivity.remove(p0)
    }


    override fun onActivityCreated(p0: Activity?, p1: Bundle?) {
        activityList.add(p0!!)
    }
}
