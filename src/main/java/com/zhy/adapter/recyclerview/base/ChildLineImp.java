/*
 * Declares a row contract with separate setters for a left text and a right text.
 */
package com.zhy.adapter.recyclerview.base;

public interface ChildLineImp {
    void setLeftText(String text);

    void setRightText(String text);
}
