/*
 * Abstract base with empty callbacks, so subclasses override only the events they handle.
 */
package com.vellara.manage.util;

public abstract class IClickListener {
    public void onItemClick(String eventType, String value) {

    }

    public void onItemSelected(int position) {

    }

    public void onItemDelete(int posiontion) {

    }
}
