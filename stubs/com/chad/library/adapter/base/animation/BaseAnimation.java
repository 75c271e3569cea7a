// Replacement for the BaseRecyclerViewAdapterHelper library: the animators run on a row when it first appears.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {

    Animator[] getAnimators(View view);
}
