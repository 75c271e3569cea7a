/*
 * Starts a rotation animation on a view by mapping a signed quarter-turn angle to an animation
 * resource.
 */
package com.vellara.manage.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.vellara.manage.R;

public class MyAnimationUtil {
    /**
     * Only -270, -180, -90, 90, 180 and 270 are handled, and negative values use the _f resources.
     * Any other value, such as 0 or 45, starts nothing.
     */
    public static void rotate(Context context, View control, int degree) {
        if (degree == -270) {
            rotateByResouce(context, control, R.anim.rotate_270_f);
        }
        if (degree == -180) {
            rotateByResouce(context, control, R.anim.rotate_180_f);
        }
        if (degree == -90) {
            rotateByResouce(context, control, R.anim.rotate_90_f);
        }
        if (degree == 90) {
            rotateByResouce(context, control, R.anim.rotate_90);
        }
        if (degree == 180) {
            rotateByResouce(context, control, R.anim.rotate_180);
        }
        if (degree == 270) {
            rotateByResouce(context, control, R.anim.rotate_270);
        }
    }

    /**
     * Loads the animation from resources on each call and starts it on control.
     */
    public static void rotateByResouce(Context context, View control, int animId) {
        Animation myAn = AnimationUtils.loadAnimation(context, animId);
        control.startAnimation(myAn);
    }
}
