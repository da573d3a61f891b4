// Stand-in for the Baidu bidirectional RTMP signalling SDK (not served by any registry): the RTMP
// connection that carries call signals. It opens no connection and sends nothing; it keeps its
// connected state and reports onSessionConnected to its listener after connect. Callbacks run on
// the calling thread.
package com.baidu.cloud.rtmpsocket;

public class BidirectRtmpSocket {

    private BidirectRtmpEventListener eventListener;
    private boolean connected;

    public BidirectRtmpSocket() {
    }

    public void setEventListener(BidirectRtmpEventListener listener) {
        eventListener = listener;
    }

    public void connect(String url) {
        connected = true;
        BidirectRtmpEventListener listener = eventListener;
        if (listener != null) {
            listener.onSessionConnected();
        }
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void sendResponseToCall(String remoteUrl, String remoteUserId, String localUserId, int responseCode) {
    }

    public void sendResponseToInvite(String remoteUrl, String remoteUserId, String localUserId, int responseCode) {
    }
}
