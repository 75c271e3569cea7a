// Replacement for the codbking date picker: which parts of a date the dialog asks for.
package com.codbking.widget.bean;

public enum DateType {
    TYPE_YMD,
    TYPE_YM
}
