/*
 * Adds nothing to ClassAdapter, so rows look and highlight the same.
 */
package com.mt.classonline.activity.live.adapter;

import android.content.Context;

/**
 * 直播二级分类列表，与一级分类列表显示方式相同。
 */
public class SubClassAdapter extends ClassAdapter {

    public SubClassAdapter(Context context) {
        super(context);
    }
}
