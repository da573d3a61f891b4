package com.baidu.cloud.bdrtmpsession.Conversation;

import com.baidu.cloud.bdrtmpsession.OnSessionEventListener;
import com.baidu.cloud.rtmpsocket.BidirectRtmpMessage;
import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

/**
 * The calling side of a conversation: start() sends the call and waits in Calling (60 s at most)
 * for the callee's response; 180 rings, 200 is acknowledged and connects, any other final code is a
 * refusal. stop() cancels a call still ringing or hangs up a connected one.
 */
abstract class CallerConversation extends Conversation {

    CallerConversation(BidirectRtmpSocket rtmpStack) {
        super(rtmpStack);
    }

    /** Sends the call request to the remote user (a host invites, a guest calls). */
    protected abstract void sendCallRequest();

    /** Ends a connected conversation from this side (a host kicks the guest, a guest says bye). */
    protected abstract void sendHangUp();

    /** True for the signal by which the remote side ends a connected conversation. */
    protected abstract boolean isRemoteHangUp(boolean isKick);

    @Override
    public synchronized void start() {
        // A call can start from Idle, or again after an earlier call reached Ended. Any other
        // state ignores it.
        if (mState != State.Idle && mState != State.Ended) {
            return;
        }
        if (mListener != null) {
            mListener.onPreparingConversation(this);
        }
        // Responses count only in Calling. This method holds the lock, so a response arriving on
        // another thread waits until the state is set.
        sendCallRequest();
        setState(State.Calling);
    }

    @Override
    public synchronized void stop() {
        if (mState == State.Calling) {
            setState(State.Stopping);
            // Cancelling is the same for host and guest, so it goes to the socket directly.
            mRtmpStack.sendCancel(mRemoteStreamId, mRemoteUserId, mLocalUserId);
        } else if (mState == State.Connected) {
            setState(State.Stopping);
            sendHangUp();
        } else {
            return;
        }
        end();
    }

    @Override
    public synchronized boolean onResponseSignal(String remoteStreamId, String remoteUserId, int statusCode) {
        if (mState != State.Calling || !isFromRemote(remoteStreamId, remoteUserId)) {
            return false;
        }
        // 180 only notifies. The state stays Calling, so the final response is still accepted.
        if (statusCode == BidirectRtmpMessage.ResponseCode.RINGING) {
            if (mListener != null) {
                mListener.onConversationRinging(this);
            }
        } else if (statusCode == BidirectRtmpMessage.ResponseCode.OK) {
            // The ACK is what moves the callee to Connected, so it is sent before this side
            // reports the start.
            mRtmpStack.sendAck(mRemoteStreamId, mRemoteUserId, mLocalUserId);
            setState(State.Connected);
            if (mListener != null) {
                mListener.onConversationStarted(this);
            }
        } else if (statusCode >= 300) {
            // Ended is a starting state for start(), so the caller may call again after a refusal.
            setState(State.Ended);
            if (mListener != null) {
                mListener.onConversationFailed(this, OnSessionEventListener.FailureReason.DENIED);
            }
        }
        return true;
    }

    @Override
    public boolean onAckSignal(String remoteStreamId, String remoteUserId) {
        // 只有被叫方接收ACK
        return false;
    }

    @Override
    public boolean onCancelSignal(String remoteStreamId, String remoteUserId) {
        // 只有被叫方接收CANCEL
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
        // Only a connected conversation takes a hang-up. A call still ringing ends by a final
        // response or by stop().
        if (mState != State.Connected || !isRemoteHangUp(isKick) || !isFromRemote(remoteStreamId, remoteUserId)) {
            return false;
        }
        end();
        return true;
    }
}
