/*
 * Failure callback receiving the exception and a message.
 */
package com.vellara.manage.Myhttp;

import com.lidroid.xutils.exception.HttpException;

public interface IonFailure {
    void onFailure(HttpException error, String msg);
}
