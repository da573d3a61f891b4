// Stand-in for the Alivc live push SDK (not served by any registry): an error handed to
// AlivcLivePushErrorListener. The stand-in pusher reports one: the licence refused, at startPush.
package com.alivc.live.pusher;

public class AlivcLivePushError {

    private final String msg;

    public AlivcLivePushError(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        return msg;
    }
}
