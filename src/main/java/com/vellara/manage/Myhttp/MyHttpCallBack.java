/*
 * Holds optional request callbacks; MyHttps skips any that are null.
 */
package com.vellara.manage.Myhttp;

public class MyHttpCallBack {
    public IonStart onStartFunction = null;

    public IonLoading onLoadingFunction = null;

    public IonFailure onFailureFunction = null;

    public IonHttpsSuccess onHttpsSuccess = null;//置空
}
