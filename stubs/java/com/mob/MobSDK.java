/*
 * Stand-in for MobSDK (com.mob.MobSDK), the start-up of the ShareSDK sign-in and sharing service,
 * which no Maven registry serves. Here there is no service to reach and no QQ or WeChat app is
 * installed, so start-up has nothing to set up.
 */
package com.mob;

import android.content.Context;

public final class MobSDK {

    private MobSDK() {
    }

    public static void init(Context context) {
        // Nothing to set up: the ShareSDK stand-in needs no keys, connection or context.
    }
}
