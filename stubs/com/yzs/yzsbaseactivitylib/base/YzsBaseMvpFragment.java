// Replacement for the yzs base library: the page fragment with a presenter step and a request callback that reports failures to onRequestFailed.
package com.yzs.yzsbaseactivitylib.base;

import android.view.View;

public abstract class YzsBaseMvpFragment<P extends BasePresenter, M extends BaseModel> extends YzsBaseCommonFragment {

    private boolean isMvp = true;

    /** Handed to requests; tells this page how they ended. */
    public RequestCallBack customRequestCallBack = new RequestCallBack() {
        @Override
        public void onSuccess() {
            requestSucceeded();
        }

        @Override
        public void onFailed(Object params, String msg, RequestStateType type) {
            requestFailed(params, msg, type);
        }
    };

    /** false: initPresenter is not called when the page is built. */
    public void setMvp(boolean mvp) {
        isMvp = mvp;
    }

    @Override
    void initMvp() {
        if (isMvp) initPresenter();
    }

    public abstract void initPresenter();

    void requestSucceeded() {
    }

    void requestFailed(Object params, String msg, RequestStateType type) {
        onRequestFailed(params, msg);
    }

    /** A request handed customRequestCallBack failed; requestTag is what it was made with. */
    public void onRequestFailed(Object requestTag, String errorMsg) {
    }

    /** What a tap on the empty (TYPE_EMPTY) or error (TYPE_ERROR_NET) view does; null keeps the page's own handling. */
    public View.OnClickListener getEmptyOrErrorClickListener(RequestStateType type) {
        return null;
    }
}
