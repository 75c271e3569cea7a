/*
 * Success callback receiving the raw response text.
 */
package com.vellara.manage.Myhttp;

public interface IonHttpsSuccess {
    void onSuccess(String result);
}
