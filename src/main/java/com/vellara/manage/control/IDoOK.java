/*
 * Interface with one no-argument doOk method that returns nothing.
 */
package com.vellara.manage.control;

public interface IDoOK {

    void doOk();
}
