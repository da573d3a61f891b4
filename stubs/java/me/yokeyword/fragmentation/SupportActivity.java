/*
 * Stand-in for the Fragmentation library's SupportActivity (me.yokeyword.fragmentation), a library
 * no Maven registry serves. Here it is an AppCompatActivity that puts one root fragment into a
 * container of its layout (the bill and order screens).
 */
package me.yokeyword.fragmentation;

import android.support.v7.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    /** Adds toFragment to containerId through the support FragmentManager. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        TransactionHelper.loadMultipleRoot(getSupportFragmentManager(), containerId, 0, toFragment);
    }
}
