// Stand-in for the Baidu bidirectional RTMP signalling SDK (not served by any registry): the RTMP
// connection that carries call signals. It opens no network connection: the sockets of one process
// that are connected find each other by stream URL (the port aside), and a signal sent to a URL is
// delivered to the socket connected there, as the server would relay it. Signals travel in send
// order on one delivery thread, as they would arrive from the network; one sent to a URL where no
// socket is connected is lost. onSessionConnected is reported on the calling thread after connect.
package com.baidu.cloud.rtmpsocket;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BidirectRtmpSocket {

    private static final Map<String, BidirectRtmpSocket> connectedSockets = new ConcurrentHashMap<>();
    private static final ExecutorService delivery = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "BidirectRtmpSocket");
        thread.setDaemon(true);
        return thread;
    });

    private BidirectRtmpEventListener eventListener;
    private volatile String url;

    public BidirectRtmpSocket() {
    }

    public void setEventListener(BidirectRtmpEventListener listener) {
        eventListener = listener;
    }

    public void connect(String url) {
        this.url = url;
        connectedSockets.put(key(url), this);
        BidirectRtmpEventListener listener = eventListener;
        if (listener != null) {
            listener.onSessionConnected();
        }
    }

    public void disconnect() {
        String current = url;
        if (current != null) {
            connectedSockets.remove(key(current), this);
        }
        url = null;
    }

    public boolean isConnected() {
        return url != null;
    }

    public void sendResponseToCall(String remoteUrl, String remoteUserId, String localUserId, int responseCode) {
        send(remoteUrl, (l, from) -> l.onResponseSignal(from, localUserId, responseCode));
    }

    public void sendResponseToInvite(String remoteUrl, String remoteUserId, String localUserId, int responseCode) {
        send(remoteUrl, (l, from) -> l.onResponseSignal(from, localUserId, responseCode));
    }

    /** A guest calls a host. */
    public void sendCall(String remoteUrl, String remoteUserId, String localUserId) {
        send(remoteUrl, (l, from) -> l.onCallSignal(localUserId, from));
    }

    /** A host invites a guest. */
    public void sendInvite(String remoteUrl, String remoteUserId, String localUserId) {
        send(remoteUrl, (l, from) -> l.onCallSignal(localUserId, from));
    }

    /** The caller acknowledges the callee's 200. */
    public void sendAck(String remoteUrl, String remoteUserId, String localUserId) {
        send(remoteUrl, (l, from) -> l.onAckSignal(from, localUserId));
    }

    /** The caller withdraws a call that has not been answered. */
    public void sendCancel(String remoteUrl, String remoteUserId, String localUserId) {
        send(remoteUrl, (l, from) -> l.onCancelSignal(from, localUserId));
    }

    /** A guest leaves a connected conversation. */
    public void sendBye(String remoteUrl, String remoteUserId, String localUserId) {
        send(remoteUrl, (l, from) -> l.onByeSignal(from, localUserId));
    }

    /** A host removes a guest from a connected conversation. */
    public void sendKick(String remoteUrl, String remoteUserId, String localUserId) {
        send(remoteUrl, (l, from) -> l.onKickSignal(from, localUserId));
    }

    private interface Signal {
        void deliver(BidirectRtmpEventListener listener, String fromUrl);
    }

    /** Sends from this socket's URL; nothing goes out while it is not connected. */
    private void send(String remoteUrl, Signal signal) {
        String from = url;
        if (from == null || remoteUrl == null) {
            return;
        }
        delivery.execute(() -> {
            BidirectRtmpSocket target = connectedSockets.get(key(remoteUrl));
            BidirectRtmpEventListener listener = target == null ? null : target.eventListener;
            if (listener != null) {
                signal.deliver(listener, from);
            }
        });
    }

    private static String key(String url) {
        return url.replaceFirst(":\\d+", "");
    }
}
