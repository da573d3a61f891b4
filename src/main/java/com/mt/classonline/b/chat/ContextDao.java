/*
 * Holds a Context and inherits the CursorReader helpers, but defines no queries.
 */
package com.mt.classonline.b.chat;

import android.content.Context;

public final class ContextDao extends CursorReader{

    private Context context;

    public ContextDao(Context context) {
        this.context = context;
    }

}
