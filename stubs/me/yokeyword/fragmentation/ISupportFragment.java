// Replacement for the Fragmentation library: what a fragment started through start/loadRootFragment offers.
package me.yokeyword.fragmentation;

public interface ISupportFragment {

    void onSupportVisible();

    void onSupportInvisible();

    boolean onBackPressedSupport();
}
