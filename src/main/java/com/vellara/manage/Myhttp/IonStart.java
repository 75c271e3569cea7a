/*
 * Callback run when a request starts.
 */
package com.vellara.manage.Myhttp;

public interface IonStart {
    void onStart();
}
