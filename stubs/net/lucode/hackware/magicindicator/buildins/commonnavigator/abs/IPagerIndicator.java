// Replacement for the MagicIndicator library: the mark drawn under the selected tab title.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

public interface IPagerIndicator {

    /** The bounds of the selected title and of its text, in the indicator's coordinates. */
    void onPageSelected(Rect titleBounds, Rect textBounds);
}
