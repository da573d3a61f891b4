// Stand-in for the Alivc live push SDK (not served by any registry): background music callbacks
// of AlivcLivePusher.
package com.alivc.live.pusher;

public interface AlivcLivePushBGMListener {
    void onStarted();

    void onPaused();

    void onResumed();

    void onStopped();

    void onProgress(long progress, long duration);

    void onCompleted();

    void onDownloadTimeout();

    void onOpenFailed();
}
