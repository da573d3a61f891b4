/*
 * Connects DraftBoxActivity to its layout for ButterKnife. The constructor stores the required
 * WebView in wv_web, then gives each of ll_1 to ll_5 a debouncing click listener that calls
 * onClick with the tapped view. The five views are kept in fields so unbind can remove their
 * listeners; a second unbind throws because target is already null.
 */
package com.mt.classonline.activity.user;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mt.classonline.R;

public class DraftBoxActivity_ViewBinding implements Unbinder {
    private DraftBoxActivity target;

    private View ll4View;
    private View ll1View;
    private View ll2View;
    private View ll3View;
    private View ll5View;

    public DraftBoxActivity_ViewBinding(final DraftBoxActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType fails, naming the quoted field, if the id is missing or is not a
        // WebView, so a layout without wv_web cannot bind.
        target.wv_web = Utils.findRequiredViewAsType(source, R.id.wv_web, "field 'wv_web'", WebView.class);
        view = Utils.findRequiredView(source, R.id.ll_4, "method 'onClick'");
        ll4View = view;
        // DebouncingOnClickListener drops a tap that arrives right after another, so a quick
        // double tap does not start two screens.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_1, "method 'onClick'");
        ll1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_2, "method 'onClick'");
        ll2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_3, "method 'onClick'");
        ll3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_5, "method 'onClick'");
        ll5View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        DraftBoxActivity target = this.target;
        // target doubles as the bound flag: null means bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the field and every listener removes the references from the views back to the
        // activity.
        target.wv_web = null;

        ll4View.setOnClickListener(null);
        ll4View = null;
        ll1View.setOnClickListener(null);
        ll1View = null;
        ll2View.setOnClickListener(null);
        ll2View = null;
        ll3View.setOnClickListener(null);
        ll3View = null;
        ll5View.setOnClickListener(null);
        ll5View = null;
    }
}
