/*
 * Callbacks the Bluetooth receiver fires after a print-readiness status reply.
 */
package com.vellara.manage.blueprint.sdknew;

public interface OnBlueToothListener {
    void exePrint();
    void linkedPrint();
}
