// Replacement for the yzs base library: the paged list page without a presenter or model of its own.
package com.yzs.yzsbaseactivitylib.base;

public abstract class YzsBaseListNoMPFragment<T> extends YzsBaseListFragment<BasePresenter, BaseModel, T> {

    public YzsBaseListNoMPFragment() {
        setMvp(false);
    }

    @Override
    public void initPresenter() {
    }
}
