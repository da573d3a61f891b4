/*
 * Part of the stand-in for the Fragmentation library (me.yokeyword.fragmentation), which no Maven
 * registry serves: the fragment transactions that SupportActivity and SupportFragment share, done on
 * a support FragmentManager (commitAllowingStateLoss).
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

final class TransactionHelper {

    private TransactionHelper() {
    }

    /** Adds every fragment to containerId; only the one at showPosition stays shown. */
    static void loadMultipleRoot(FragmentManager manager, int containerId, int showPosition,
                                 ISupportFragment... fragments) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = (Fragment) fragments[i];
            transaction.add(containerId, fragment, fragment.getClass().getName() + "#" + i);
            if (i != showPosition) {
                transaction.hide(fragment);
            }
        }
        transaction.commitAllowingStateLoss();
    }

    /** Shows show and hides hide; when both are the same fragment it stays shown. */
    static void showHide(FragmentManager manager, ISupportFragment show, ISupportFragment hide) {
        FragmentTransaction transaction = manager.beginTransaction().show((Fragment) show);
        // With a null hide, nothing is hidden. Fragmentation instead hides every other child
        // fragment.
        if (hide != null && hide != show) {
            transaction.hide((Fragment) hide);
        }
        transaction.commitAllowingStateLoss();
    }
}
