// Replacement for the yzs base library: told by a request how it ended, so a page can update its loading, list and error state.
package com.yzs.yzsbaseactivitylib.base;

public interface RequestCallBack {

    void onSuccess();

    /** params: what the request was made with (handed back to onNetErrorClickListener on a retry tap). */
    void onFailed(Object params, String msg, RequestStateType type);
}
