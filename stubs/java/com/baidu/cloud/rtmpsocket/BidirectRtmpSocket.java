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

    /** A guest calls a host. */
    public void sendCall(String remoteUrl, String remoteUserId, String localUserId) {
    }

    /** A host invites a guest. */
    public void sendInvite(String remoteUrl, String remoteUserId, String localUserId) {
    }

    /** The caller acknowledges the callee's 200. */
    public void sendAck(String remoteUrl, String remoteUserId, String localUserId) {
    }

    /** The caller withdraws a call that has not been answered. */
    public void sendCancel(String remoteUrl, String remoteUserId, String localUserId) {
    }

    /** A guest leaves a connected conversation. */
    public void sendBye(String remoteUrl, String remoteUserId, String localUserId) {
    }

    /** A host removes a guest from a connected conversation. */
    public void sendKick(String remoteUrl, String remoteUserId, String localUserId) {
    }
}
