// Stand-in for the Baidu bidirectional RTMP signalling SDK (not served by any registry): the
// connection and signal callbacks of a BidirectRtmpSocket.
package com.baidu.cloud.rtmpsocket;

public interface BidirectRtmpEventListener {
    void onSessionConnected();

    void onSessionError(int code);

    void onCallSignal(String remoteUserId, String remoteUrl);

    void onAckSignal(String remoteUrl, String remoteUserId);

    void onByeSignal(String remoteUrl, String remoteUserId);

    void onKickSignal(String remoteUrl, String remoteUserId);

    void onPingSignal(String remoteUrl, String remoteUserId, String extra);

    void onResponseSignal(String remoteUrl, String remoteUserId, int responseCode);

    void onCancelSignal(String remoteUrl, String remoteUserId);

    void onInfoSignal(String remoteUrl, String remoteUserId, String info);
}
