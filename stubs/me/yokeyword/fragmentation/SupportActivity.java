// Replacement for the Fragmentation library: an activity that stacks its fragments in one container with a back stack.
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class SupportActivity extends AppCompatActivity {

    private int mContainerId;

    /** Puts the first fragment into containerId; later start() calls stack onto it. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        mContainerId = containerId;
        getSupportFragmentManager().beginTransaction()
                .add(containerId, (Fragment) toFragment, toFragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Shows toFragment over the top fragment (over the whole window when there is none); back pops it and shows the one below again. */
    public void start(ISupportFragment toFragment) {
        Fragment top = (Fragment) getTopFragment();
        int containerId = top != null && top.getId() != 0 ? top.getId() : mContainerId;
        if (containerId == 0) containerId = android.R.id.content;
        android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction()
                .add(containerId, (Fragment) toFragment, toFragment.getClass().getName());
        if (top != null) ft.hide(top);
        ft.addToBackStack(toFragment.getClass().getName()).commitAllowingStateLoss();
    }

    /** The last added fragment of this activity that is not hidden. */
    public ISupportFragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment f = fragments.get(i);
            if (f instanceof ISupportFragment && f.isAdded() && !f.isHidden()) return (ISupportFragment) f;
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        ISupportFragment top = getTopFragment();
        if (top != null && top.onBackPressedSupport()) return;
        onBackPressedSupport();
    }

    /** Pops the top fragment, or finishes when only the root is left. */
    public void onBackPressedSupport() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            finish();
        }
    }
}
