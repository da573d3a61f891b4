/*
 * Binds the WebView field and the five tab views of WeboneActivity. The constructor looks up each
 * required view in source, stores the WebView in wv_web and gives each tab a click listener that
 * forwards to target.onClick; unbind undoes all of it.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.classonline.R;

public class WeboneActivity_ViewBinding implements Unbinder {
    private WeboneActivity target;

    /**
     * The tab views are kept only so that unbind can detach their listeners.
     */
    private View viewLl4;

    private View viewLl1;

    private View viewLl2;

    private View viewLl3;

    private View viewLl5;

    public WeboneActivity_ViewBinding(final WeboneActivity target, View source) {
        this.target = target;

        target.wv_web = Utils.findRequiredViewAsType(source, R.id.wv_web, "field 'wv_web'", WebView.class);
        View view;
        // The description string is used in the error raised when ll_4 is absent from the layout.
        view = Utils.findRequiredView(source, R.id.ll_4, "method 'onClick'");
        viewLl4 = view;
        // DebouncingOnClickListener ignores further clicks until the main thread runs the reset it
        // posts after the first, so a quick double tap on a tab opens one screen, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_1, "method 'onClick'");
        viewLl1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_2, "method 'onClick'");
        viewLl2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_3, "method 'onClick'");
        viewLl3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_5, "method 'onClick'");
        viewLl5 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        WeboneActivity target = this.target;
        // A second unbind throws, since the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.wv_web = null;

        // Removing each listener drops the reference to the activity that the views held through
        // the anonymous listeners.
        viewLl4.setOnClickListener(null);
        viewLl4 = null;
        viewLl1.setOnClickListener(null);
        viewLl1 = null;
        viewLl2.setOnClickListener(null);
        viewLl2 = null;
        viewLl3.setOnClickListener(null);
        viewLl3 = null;
        viewLl5.setOnClickListener(null);
        viewLl5 = null;
    }
}
