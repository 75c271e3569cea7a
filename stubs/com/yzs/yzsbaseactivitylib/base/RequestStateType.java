// Replacement for the yzs base library: why a list shows its empty/error view.
package com.yzs.yzsbaseactivitylib.base;

public enum RequestStateType {
    TYPE_EMPTY,
    TYPE_ERROR_NET
}
