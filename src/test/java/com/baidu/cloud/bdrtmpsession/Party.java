package com.baidu.cloud.bdrtmpsession;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** One side of a co-host call: a session connected at its own URL, and what its listener was told. */
class Party implements OnSessionEventListener {
    /**
     * Also the user id set on the session, which the other side is told.
     */
    final String name;
    final String url;
    BDRtmpSessionBasic session;
    /**
     * Listener calls may come from the session's own threads; the queue hands them to the test
     * thread in order.
     */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    /** Whether each event is printed as it is read (the example prints them). */
    static boolean print;

    /** A listener only, for a session that another class makes. */
    Party(String name, String url) {
        this.name = name;
        this.url = url;
    }

    Party(String name, BDRtmpSessionBasic.UserRole role, String url) {
        // The listener is set before createStream, so the "connected" it leads to is queued.
        this(name, url);
        session = new BDRtmpSessionBasic(role);
        session.setUserId(name);
        session.setEventListener(this);
        session.setStreamingURL(url);
        session.createStream();
    }

    void call(Party other) {
        // Calls by the other's URL and its user id, which must match what that side set.
        session.startConversation(other.url, other.name);
    }

    /** Answers or starts a call, as startConversation does. */
    void answer(Party other) {
        // Answering is a second startConversation towards the caller.
        call(other);
    }

    void hangUp(Party other) {
        // Used for hanging up, refusing and cancelling alike; which one depends on the call's
        // state.
        session.stopConversation(other.url, other.name);
    }

    /** The next thing the listener was told, waiting up to the given seconds. */
    String next(int seconds) throws InterruptedException {
        // Null when nothing came in time; tests assert that to show that an event did not happen.
        String event = events.poll(seconds, TimeUnit.SECONDS);
        if (print) {
            System.out.println(name + ": " + event);
        }
        return event;
    }

    String next() throws InterruptedException {
        // Five seconds is enough for any event but the 60-second timeout.
        return next(5);
    }

    private void told(String event) {
        // The queue is unbounded, so add never blocks the session's thread.
        events.add(event);
    }

    @Override
    public void onSessionConnected() {
        told("connected");
    }

    @Override
    public void onConversationRequest(String remoteUrl, String remoteUserId) {
        told("request from " + remoteUserId + " at " + remoteUrl);
    }

    @Override
    public void onConversationStarted(String remoteUserId) {
        told("started with " + remoteUserId);
    }

    @Override
    public void onConversationEnded(String remoteUserId) {
        told("ended with " + remoteUserId);
    }

    @Override
    public void onConversationFailed(String remoteUserId, FailureReason reason) {
        told("failed with " + remoteUserId + ": " + reason);
    }

    @Override
    public void onError(int code) {
        told("error " + code);
    }
}
