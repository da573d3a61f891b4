/*
 * Maps a list title string id to a freshly built list adapter: the three order titles (all, paid,
 * unpaid) get an OrderListAdapter, the three bill titles (income, expenditure, pay_all) a
 * BillListAdapter, and the chat title a ChatListAdapter. One lazily created instance is shared
 * through getInstance.
 */
package com.mt.classonline.list_ui;

import android.content.Context;

import com.mt.classonline.R;
import com.mt.classonline.list_ui.base.BaseListAdapter;

/**
 * ListFragment加载适配器的工厂，用于产生具体的列表适配器
 * 工厂方法对应的参数是列表标题
 */

public class AdapterFactory {
    private static AdapterFactory instance;

    private AdapterFactory() {
    }

    /**
     * The instance is created on the first call and returned by every later call.
     */
    public static AdapterFactory getInstance() {
        if (instance == null) {
            instance = new AdapterFactory();
        }
        return instance;
    }

    /**
     * Each call builds a new adapter, so two fragments never share rows; an id not listed here
     * returns null, and callers cast the result to the concrete type that matches the title they
     * passed.
     */
    public BaseListAdapter createAdapter(int titleId, Context mContext) {
        BaseListAdapter adapter = null;
        switch (titleId) {
            case R.string.all:
                adapter = new OrderListAdapter(mContext);
                break;
            case R.string.paied:
                adapter = new OrderListAdapter(mContext);
                break;
            case R.string.unpay:
                adapter = new OrderListAdapter(mContext);
                break;
            case R.string.income:
                adapter = new BillListAdapter(mContext);
                break;
            case R.string.expenditure:
                adapter = new BillListAdapter(mContext);
                break;
            case R.string.pay_all:
                adapter = new BillListAdapter(mContext);
                break;
            case R.string.chat:
                adapter = new ChatListAdapter(mContext);
                break;
        }

        return adapter;
    }
}
