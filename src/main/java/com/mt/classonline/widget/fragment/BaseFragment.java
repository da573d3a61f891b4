package com.mt.classonline.widget.fragment;

import me.yokeyword.fragmentation.SupportFragment;

/** Base of the app's fragments; tab fragments load and switch their children through it. */
public class BaseFragment extends SupportFragment {
}
