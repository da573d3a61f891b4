/*
 * Base for one call between the local user and one remote party over a shared socket, with
 * subclasses supplying start, stop and the signal handlers. Each handler returns true only when it
 * claims a signal, which lets the session route a signal to a single conversation. State changes
 * drive a call timeout: entering Calling starts a 60-second timer thread, and any other state
 * cancels it. end() reports destruction, sets the Ended state and then reports that the
 * conversation ended, in that order.
 */
package com.baidu.cloud.bdrtmpsession.Conversation;

import android.text.TextUtils;

import com.baidu.cloud.bdrtmpsession.OnSessionEventListener;
import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

public abstract class Conversation {
    public enum State {
        Idle,
        Calling,
        Received,
        Connected,
        Stopping,
        Ended,
    }

    /**
     * Volatile because the timer thread and socket callbacks may read or change the state outside
     * the thread that set it.
     */
    protected volatile State mState = State.Idle;
    protected String mLocalStreamId = "";
    protected String mLocalUserId = "";
    protected String mRemoteStreamId = "";
    protected String mRemoteUserId = "";
    private String extraInfo = "";
    private Thread stateThread = null;

    protected OnConversationEventListener mListener = null;
    protected BidirectRtmpSocket mRtmpStack = null;

    public Conversation(BidirectRtmpSocket rtmpStack) {
        if (rtmpStack == null) {
            throw new IllegalArgumentException("RtmpSocket is null");
        }
        mRtmpStack = rtmpStack;
    }

    public abstract void start();
    public abstract void stop();

    /**
     * 判断Conversation是否属于该远程url
     *
     * @param remoteStreamUrl 要判断的url
     * @return 是否属于
     */
    public boolean containRemoteUrl(String remoteStreamUrl) {
        if (TextUtils.isEmpty(remoteStreamUrl)) {
            return false;
        }
        return remoteStreamUrl.replaceFirst(":\\d+", "")
                .equals(mRemoteStreamId.replaceFirst(":\\d+", ""));
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getLocalStreamId() {
        return mLocalStreamId;
    }

    public String getLocalUserId() {
        return mLocalUserId;
    }

    public String getRemoteStreamId() {
        return mRemoteStreamId;
    }

    public String getRemoteUserId() {
        return mRemoteUserId;
    }

    public State getState() {
        return mState;
    }

    public abstract boolean onAckSignal(String remoteStreamId, String remoteUserId);

    public abstract boolean onByeSignal(String remoteStreamId, String remoteUserId);

    public abstract boolean onCancelSignal(String remoteStreamId, String remoteUserId);

    public abstract boolean onKickSignal(String remoteStreamId, String remoteUserId);

    public abstract boolean onResponseSignal(String remoteStreamId, String remoteUserId, int statusCode);


    public void setExtraInfo(String info) {
        extraInfo = info;
    }

    public void setListener(OnConversationEventListener listener) {
        mListener = listener;
    }

    public void setLocalStreamId(String streamId) {
        mLocalStreamId = TextUtils.isEmpty(streamId) ? "" : streamId;
    }

    public void setLocalUserId(String userId) {
        mLocalUserId = userId;
    }

    public void setRemoteStreamId(String streamId) {
        // Null or empty becomes "", which keeps containRemoteUrl from calling replaceFirst on
        // null.
        mRemoteStreamId = TextUtils.isEmpty(streamId) ? "" : streamId;
    }

    public void setRemoteUserId(String userId) {
        mRemoteUserId = userId;
    }

    /** Ends the conversation, telling the listener before and after. */
    protected void end() {
        // The listener is told before the state changes, so it still sees the previous state
        // during onDestroyingConversation.
        if (mListener != null) {
            mListener.onDestroyingConversation(this);
        }
        setState(State.Ended);
        if (mListener != null) {
            mListener.onConversationEnded(this);
        }
    }

    /** Whether a signal comes from this conversation's remote side. */
    protected boolean isFromRemote(String remoteStreamId, String remoteUserId) {
        // A null remote user ID matches any sender, so only the URL is compared in that case.
        return containRemoteUrl(remoteStreamId)
                && (mRemoteUserId == null || mRemoteUserId.equals(remoteUserId));
    }

    public void setState(State state) {
        mState = state;

        if (mState == State.Calling) {
            // If the timer runs for the full 60 000 ms, TIMEOUT is reported from this background
            // thread; an interrupt during the sleep ends it silently.
            stateThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(60 * 1000);
                        if (mListener != null) {
                            mListener.onConversationFailed(Conversation.this,
                                    OnSessionEventListener.FailureReason.TIMEOUT);
                        }
                    } catch (InterruptedException e) {
                    }
                }
            });
            stateThread.start();
        } else {
            // Leaving Calling interrupts the timer and waits up to 2000 ms, so a TIMEOUT report is
            // normally not delivered after the call was answered or ended.
            if (stateThread != null && stateThread.isAlive()) {
                stateThread.interrupt();
                try {
                    stateThread.join(2000);
                } catch (InterruptedException e) {
                }
            }
        }
    }

    /**
     * Implemented by the session, which uses these callbacks to notify the app and to remove
     * conversations that ended or failed.
     */
    public interface OnConversationEventListener {

        public void onConversationEnded(Conversation conversation);

        public void onConversationFailed(
                Conversation conversation, OnSessionEventListener.FailureReason reason);

        public void onConversationRinging(Conversation conversation);

        public void onConversationStarted(Conversation conversation);

        public void onDestroyingConversation(Conversation conversation);

        public void onPreparingConversation(Conversation conversation);
    }
}
