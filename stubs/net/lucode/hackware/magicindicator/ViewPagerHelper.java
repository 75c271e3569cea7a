// Replacement for the MagicIndicator library: holds the listener a title tap reports its index to.
package net.lucode.hackware.magicindicator;

public class ViewPagerHelper {

    public interface OnItemClickListener {
        void onItemClick(int index);
    }
}
