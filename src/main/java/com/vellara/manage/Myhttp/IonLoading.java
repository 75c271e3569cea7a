/*
 * Progress callback receiving total, current amount and a flag.
 */
package com.vellara.manage.Myhttp;

public interface IonLoading {
    void onLoading(long total, long current, boolean isUploading);
}
