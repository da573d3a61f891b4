/*
 * Stand-in for the Fragmentation library's SupportFragment (me.yokeyword.fragmentation), a library
 * no Maven registry serves. Here it is a support Fragment that keeps several child fragments in one
 * container of its own view and switches which one is shown (the bill, order and player tabs).
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;

public class SupportFragment extends Fragment implements ISupportFragment {

    /**
     * Adds all fragments as children in containerId (a view inside this fragment's layout) and
     * shows only the one at showPosition.
     */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... fragments) {
        TransactionHelper.loadMultipleRoot(getChildFragmentManager(), containerId, showPosition, fragments);
    }

    /** Shows the child fragment showFragment and hides hideFragment. */
    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        TransactionHelper.showHide(getChildFragmentManager(), showFragment, hideFragment);
    }
}
