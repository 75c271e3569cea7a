// Replacement for the yzs base library: the presenter type of the MVP bases (model M, view V); the app's presenters add nothing to it.
package com.yzs.yzsbaseactivitylib.base;

public class BasePresenter<M, V> {
}
