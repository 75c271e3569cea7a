/*
 * Interface pairing a confirm action with a cancel action, neither taking arguments.
 */
package com.vellara.manage.control;

public interface IDoOK2 {

    void doOk();
    void doCancel();
}
