/*
 * Event payload pairing a work-circle type with a flag saying whether to reset.
 */
package com.vellara.manage.bean;

import com.vellara.manage.activity.main.OneFragmentWorkCircle_All;

public class WorkCircleEvenBusBean {
    public OneFragmentWorkCircle_All.TypeWorkCircle type;
    public boolean isReset;


    public WorkCircleEvenBusBean(OneFragmentWorkCircle_All.TypeWorkCircle type, boolean isReset) {
        this.type = type;
        this.isReset = isReset;
    }
}
