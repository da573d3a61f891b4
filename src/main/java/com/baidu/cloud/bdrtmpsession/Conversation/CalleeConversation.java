package com.baidu.cloud.bdrtmpsession.Conversation;

import com.baidu.cloud.bdrtmpsession.OnSessionEventListener;
import com.baidu.cloud.rtmpsocket.BidirectRtmpMessage;
import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

/**
 * The called side of a conversation. It is made when a call arrives (RINGING has been sent) and
 * waits in Received: start() accepts with 200 and the conversation connects on the caller's ACK;
 * stop() declines with 603, or hangs up once connected. A CANCEL from the caller ends the wait.
 */
abstract class CalleeConversation extends Conversation {

    /**
     * Set by start() once 200 has gone out: from then on an ACK connects, stop() hangs up instead
     * of declining, and a remote hang-up is taken even before the ACK.
     */
    private boolean accepted = false;

    CalleeConversation(BidirectRtmpSocket rtmpStack) {
        super(rtmpStack);
        mState = State.Received;
    }

    /** Answers the call with the given code (a host answers a call, a guest an invite). */
    protected abstract void sendResponse(int responseCode);

    /** Ends a connected conversation from this side (a host kicks the guest, a guest says bye). */
    protected abstract void sendHangUp();

    /** True for the signal by which the remote side ends a connected conversation. */
    protected abstract boolean isRemoteHangUp(boolean isKick);

    @Override
    public synchronized void start() {
        // A call is accepted at most once, and only while it is still waiting in Received.
        if (mState != State.Received || accepted) {
            return;
        }
        if (mListener != null) {
            mListener.onPreparingConversation(this);
        }
        accepted = true;
        sendResponse(BidirectRtmpMessage.ResponseCode.OK);
    }

    @Override
    public synchronized void stop() {
        if (mState == State.Received) {
            // Stopping is set before anything is sent, so the handlers that need Received or
            // Connected ignore signals that answer this one.
            setState(State.Stopping);
            if (accepted) {
                // 已应答但未收到ACK：挂断
                sendHangUp();
            } else {
                sendResponse(BidirectRtmpMessage.ResponseCode.DECLINED);
            }
        } else if (mState == State.Connected) {
            setState(State.Stopping);
            sendHangUp();
        } else {
            return;
        }
        end();
    }

    @Override
    public synchronized boolean onAckSignal(String remoteStreamId, String remoteUserId) {
        // False means the signal is not for this conversation, or the conversation is not waiting
        // for it.
        if (mState != State.Received || !isFromRemote(remoteStreamId, remoteUserId)) {
            return false;
        }
        // An ACK before start() is consumed but leaves the conversation waiting in Received.
        if (accepted) {
            setState(State.Connected);
            if (mListener != null) {
                mListener.onConversationStarted(this);
            }
        }
        return true;
    }

    @Override
    public synchronized boolean onCancelSignal(String remoteStreamId, String remoteUserId) {
        if (mState != State.Received || !isFromRemote(remoteStreamId, remoteUserId)) {
            return false;
        }
        // A CANCEL ends the wait whether or not 200 was already sent. It goes straight to Ended
        // without end().
        setState(State.Ended);
        if (mListener != null) {
            mListener.onConversationFailed(this, OnSessionEventListener.FailureReason.CANCELED);
        }
        return true;
    }

    @Override
    public boolean onResponseSignal(String remoteStreamId, String remoteUserId, int statusCode) {
        // 只有主叫方接收应答
        return false;
    }

    @Override
    public synchronized boolean onByeSignal(String remoteStreamId, String remoteUserId) {
        return onRemoteHangUp(false, remoteStreamId, remoteUserId);
    }

    @Override
    public synchronized boolean onKickSignal(String remoteStreamId, String remoteUserId) {
        return onRemoteHangUp(true, remoteStreamId, remoteUserId);
    }

    private boolean onRemoteHangUp(boolean isKick, String remoteStreamId, String remoteUserId) {
        // A hang-up counts when connected, or when 200 was sent but the caller's ACK has not
        // arrived yet.
        if ((mState != State.Connected && !(mState == State.Received && accepted))
                || !isRemoteHangUp(isKick) || !isFromRemote(remoteStreamId, remoteUserId)) {
            return false;
        }
        end();
        return true;
    }
}
