package com.mt.classonline.main_ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mt.classonline.R;
import com.mt.classonline.user_ui.UserFragment;
import com.mt.classonline.web_ui.WebFragment;
import com.mt.classonline.widget.fragment.BaseFragment;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * The main screen: four tabs (home, industry and live pages, and the "My" page) in one container,
 * switched by the tab bar at the bottom. All four are added at once; a tab click shows its page and
 * hides the one shown before.
 */
public class MainFragment extends BaseFragment implements View.OnClickListener {
    /** The tab pages, in the order of the tab bar. */
    private ISupportFragment[] fragments = new ISupportFragment[4];
    /**
     * tabViews[i] is the bar tab of fragments[i].
     */
    private TextView[] tabViews = new TextView[4];
    /** Index of the page now shown. */
    private int currentIndex;

    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        // An empty bundle is set so the fragment always has arguments.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        tabViews[0] = (TextView) rootView.findViewById(R.id.tv_tab_home);
        tabViews[1] = (TextView) rootView.findViewById(R.id.tv_tab_industry);
        tabViews[2] = (TextView) rootView.findViewById(R.id.tv_tab_live);
        tabViews[3] = (TextView) rootView.findViewById(R.id.tv_tab_my);
        for (TextView tabView : tabViews) {
            tabView.setOnClickListener(this);
        }
        setupTabs();
        return rootView;
    }

    private void setupTabs() {
        fragments[0] = WebFragment.newInstanceWithTitle(R.string.home_tab);
        fragments[1] = WebFragment.newInstanceWithTitle(R.string.industry);
        fragments[2] = WebFragment.newInstanceWithTitle(R.string.live_tab);
        fragments[3] = UserFragment.newInstance();
        // Page 0, home, is shown first; the other three are added hidden.
        loadMultipleRootFragment(R.id.fl_main_container, 0, fragments);
        currentIndex = 0;
        updateTabViews();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < tabViews.length; i++) {
            // Tapping the tab already shown does nothing.
            if (tabViews[i] == v && i != currentIndex) {
                // This runs before currentIndex changes, since the old index names the page to
                // hide.
                showHideFragment(fragments[i], fragments[currentIndex]);
                currentIndex = i;
                updateTabViews();
                // A shown-again page is not resumed, so the "My" page is refreshed by hand.
                if (fragments[i] instanceof UserFragment) {
                    ((UserFragment) fragments[i]).refresh();
                }
                break;
            }
        }
    }

    private void updateTabViews() {
        for (int i = 0; i < tabViews.length; i++) {
            // Only the shown tab gets the pressed colour.
            tabViews[i].setTextColor(getResources().getColor(
                    i == currentIndex ? R.color.color_tab_pressed : R.color.color_tab_normal));
        }
    }

    /**
     * The web page of the tab now shown, or null when the "My" page is shown.
     */
    public WebFragment getWebFragment() {
        // Index 3 is the "My" page, which is not a WebFragment, so that gives null.
        ISupportFragment current = fragments[currentIndex];
        return current instanceof WebFragment ? (WebFragment) current : null;
    }

    /**
     * Back first goes back in the shown tab's page; true when it did, false when there was no
     * earlier page and the screen may close.
     */
    public boolean onBackPressed() {
        WebFragment webFragment = getWebFragment();
        if (webFragment != null && webFragment.canGoBackInWebView()) {
            webFragment.goBackInWebView();
            return true;
        }
        return false;
    }
}
