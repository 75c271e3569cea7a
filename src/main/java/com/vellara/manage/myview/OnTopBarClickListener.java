/*
 * Top-bar tap callbacks with empty defaults, so subclasses override only the sides they need.
 */
package com.vellara.manage.myview;

public abstract class OnTopBarClickListener {
    public void leftOnClick() {

    }

    public void rightOnClick() {

    }
}
