/*
 * Runs a live-streaming user's side of co-streaming calls over a single BidirectRtmpSocket. The
 * session connects the socket to its own stream URL, creates one Conversation per remote party,
 * and keeps them in a shared list. Calls placed locally become caller conversations, and incoming
 * call signals become callee conversations. Socket signals are routed to the first conversation
 * that claims them. Conversation outcomes come back through the listener callbacks, which notify
 * the app's OnSessionEventListener and drop finished conversations from the list. The role chosen
 * at construction decides whether Host or Guest conversation types and reply messages are used.
 */
package com.baidu.cloud.bdrtmpsession;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.cloud.bdrtmpsession.Conversation.Conversation;
import com.baidu.cloud.bdrtmpsession.Conversation.GuestAsCalleeConversation;
import com.baidu.cloud.bdrtmpsession.Conversation.GuestAsCallerConversation;
import com.baidu.cloud.bdrtmpsession.Conversation.HostAsCalleeConversation;
import com.baidu.cloud.bdrtmpsession.Conversation.HostAsCallerConversation;
import com.baidu.cloud.rtmpsocket.BidirectRtmpEventListener;
import com.baidu.cloud.rtmpsocket.BidirectRtmpMessage;
import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BDRtmpSessionBasic implements Conversation.OnConversationEventListener, BidirectRtmpEventListener {

    public enum UserRole {
        Host,   // 主播
        Guest,  // 连麦者
        Audience,   // 观众
    }

    private String userId = "";
    protected String mStreamUrl = "";
    /**
     * Only Host and Guest may create, destroy or manage conversations; Audience, and a null role
     * set through setUserRole, are refused by each of those methods.
     */
    protected UserRole mUserRole = UserRole.Host;

    /**
     * Holds live Conversation objects; entries are removed when a conversation reports it ended or
     * failed, or when destroyStream clears it.
     */
    private List conversations = null;
    protected BidirectRtmpSocket mRtmpStack = null;
    private OnSessionEventListener eventListener = null;

    public BDRtmpSessionBasic(UserRole role) {
        // Signals arrive on the socket's thread while calls end on others: each walk sees a snapshot.
        conversations = new CopyOnWriteArrayList();
        mUserRole = role;
        mRtmpStack = new BidirectRtmpSocket();
        // The session registers as the socket's only event sink here, so every signal handler
        // below receives the socket's callbacks.
        mRtmpStack.setEventListener(this);
    }

    /**
     * 设置RTMP连接的url地址
     *
     * @param url 要连接的url
     */
    public void setStreamingURL(String url) {
        if (TextUtils.isEmpty(url) || !url.startsWith("rtmp://")) {
            throw new IllegalArgumentException("Streaming url is not right");
        }
        mStreamUrl = url;
    }

    public void createStream() {
        // A Guest passes this check as well as a Host; only Audience and null are rejected.
        if (mUserRole == null || mUserRole == UserRole.Audience) {
            throw new IllegalStateException("Current user role is not host.");
        }
        if (TextUtils.isEmpty(mStreamUrl)) {
            throw new IllegalStateException("Current streaming url is not right");
        }
        // Whether the connect finishes is reported later through onSessionConnected or
        // onSessionError, not by this call.
        mRtmpStack.connect(mStreamUrl);
    }

    public void destroyStream() {
        if (mUserRole == null || mUserRole == UserRole.Audience) {
            throw new IllegalStateException("Current user role is not host.");
        }
        // Every conversation is stopped before the list is cleared and the socket disconnected, so
        // stop() can still send its signals over the live connection. A stopped conversation
        // removes itself from the list, so a copy is walked.
        for (Object conversationItem : new ArrayList(conversations)) {
            ((Conversation) conversationItem).stop();
        }
        conversations.clear();
        mRtmpStack.disconnect();
    }

    public BidirectRtmpSocket getRtmpSocket() {
        return mRtmpStack;
    }

    public void startConversation(String remoteUrl, String remoteUserId) {
        Log.d("BDRtmpSessionBasic", "Entered startConversation");
        // Checks run in this order, so a disconnected socket is reported before a bad URL or wrong
        // role.
        if (mRtmpStack == null || !mRtmpStack.isConnected()) {
            throw new IllegalStateException("RtmpSocket is not inited.");
        }

        if (TextUtils.isEmpty(remoteUrl) || !remoteUrl.startsWith("rtmp://")) {
            throw new IllegalArgumentException("Streaming url is not right");
        }

        if (mUserRole == null || mUserRole == UserRole.Audience) {
            throw new IllegalStateException("Current user role is Audience.");
        }

        // 如果已经存在该url的会话就直接呼叫
        for (Object conversationItem : conversations) {
            if (((Conversation) conversationItem).containRemoteUrl(remoteUrl)) {
                ((Conversation) conversationItem).start();
                return;
            }
        }

        Conversation conversation = null;
        // Any role other than Host reaching this point is Guest, because Audience was rejected
        // above.
        if (mUserRole == UserRole.Host) {
            conversation = new HostAsCallerConversation(mRtmpStack);
        } else {
            conversation = new GuestAsCallerConversation(mRtmpStack);
        }

        // The conversation is listed and given its listener before start(), so replies arriving
        // through the signal handlers below can already find it and its outcome reaches this
        // session.
        conversations.add(conversation);

        conversation.setListener(this);
        conversation.setLocalUserId(userId);
        conversation.setRemoteUserId(remoteUserId);
        // The local stream ID is the URL given to setStreamingURL, so that URL should be set
        // before calls are placed.
        conversation.setLocalStreamId(mStreamUrl);
        conversation.setRemoteStreamId(remoteUrl);

        conversation.start();
    }

    public void stopConversation(String remoteUrl, String remoteUserId) {
        Log.d("BDRtmpSessionBasic", "Entered stopConversation");
        if (mRtmpStack == null || !mRtmpStack.isConnected()) {
            throw new IllegalStateException("RtmpSocket is not inited.");
        }

        if (TextUtils.isEmpty(remoteUrl) || !remoteUrl.startsWith("rtmp://")) {
            throw new IllegalArgumentException("Streaming url is not right");
        }

        if (mUserRole == null || mUserRole == UserRole.Audience) {
            throw new IllegalStateException("Current user role is Audience.");
        }

        // Only the first conversation whose URL matches is stopped; if none matches, the call does
        // nothing. Removal from the list happens later through onConversationEnded or
        // onConversationFailed.
        for (Object conversationItem : conversations) {
            if (((Conversation) conversationItem).containRemoteUrl(remoteUrl)) {
                ((Conversation) conversationItem).stop();
                return;
            }
        }
    }

    @Override
    public void onSessionConnected() {
        Log.d("BDRtmpSessionBasic", "Entered onSessionConnected");
        if (eventListener != null) {
            eventListener.onSessionConnected();
        }
    }

    @Override
    public void onCallSignal(final String remoteUserId, final String remoteUrl) {
        Log.d("BDRtmpSessionBasic", "Entered onCallSignal");
        // With no app listener registered, an incoming call is ignored entirely: no RINGING reply
        // is sent and no conversation is created.
        if (eventListener == null) {
            return;
        }

        // Only our own stream URL is refused as a self-call.
        if (!TextUtils.isEmpty(remoteUrl) && mStreamUrl.equals(remoteUrl)) {
            Log.e("BDRtmpSessionBasic", "You can not call yourself.");
            if (eventListener != null) {
                eventListener.onConversationFailed(remoteUserId, OnSessionEventListener.FailureReason.DENIED);
            }
            return;
        }

        // 来呼时马上返回RINGING
        if (mUserRole == UserRole.Host) {
            // A Host answers with a call response and any other role with an invite response,
            // matching the callee conversation type chosen below.
            mRtmpStack.sendResponseToCall(remoteUrl, remoteUserId, userId, BidirectRtmpMessage.ResponseCode.RINGING);
        } else {
            mRtmpStack.sendResponseToInvite(remoteUrl, remoteUserId, userId, BidirectRtmpMessage.ResponseCode.RINGING);
        }

        Conversation conversation = null;
        if (mUserRole == UserRole.Host) {
            conversation = new HostAsCalleeConversation(mRtmpStack);
        } else {
            conversation = new GuestAsCalleeConversation(mRtmpStack);
        }

        // The callee conversation is listed but not started here, so its later signals can be
        // routed while the app decides through onConversationRequest.
        conversations.add(conversation);

        conversation.setListener(this);
        conversation.setLocalUserId(userId);
        conversation.setRemoteUserId(remoteUserId);
        conversation.setLocalStreamId(mStreamUrl);
        conversation.setRemoteStreamId(remoteUrl);

        eventListener.onConversationRequest(remoteUrl, remoteUserId);
    }

    @Override
    public void onAckSignal(String remoteUrl, String remoteUserId) {
        // Each handler offers the signal to conversations in list order, and the first one
        // returning true claims it and ends the walk. A signal that no conversation claims is
        // dropped.
        for (Object conversationItem : conversations) {
            if (((Conversation) conversationItem).onAckSignal(remoteUrl, remoteUserId)) {
                break;
            }
        }
    }

    @Override
    public void onByeSignal(String remoteUrl, String remoteUserId) {
        for (Object conversationItem : conversations) {
            if (((Conversation) conversationItem).onByeSignal(remoteUrl, remoteUserId)) {
                break;
            }
        }
    }

    @Override
    public void onKickSignal(String remoteUrl, String remoteUserId) {
        for (Object conversationItem : conversations) {
            if (((Conversation) conversationItem).onKickSignal(remoteUrl, remoteUserId)) {
                break;
            }
        }
    }

    @Override
    public void onPingSignal(String remoteUrl, String remoteUserId, String extra) {
    }

    @Override
    public void onResponseSignal(String remoteUrl, String remoteUserId, int responseCode) {
        for (Object conversationItem : conversations) {
            if (((Conversation) conversationItem).onResponseSignal(remoteUrl, remoteUserId, responseCode)) {
                break;
            }
        }
    }

    @Override
    public void onCancelSignal(String remoteUrl, String remoteUserId) {
        for (Object conversationItem : conversations) {
            if (((Conversation) conversationItem).onCancelSignal(remoteUrl, remoteUserId)) {
                break;
            }
        }
    }

    @Override
    public void onInfoSignal(String remoteUrl, String remoteUserId, String info) {
    }

    @Override
    public void onConversationEnded(Conversation conversation) {
        Log.d("BDRtmpSessionBasic", "Entered onConversationEnded");
        if (eventListener != null) {
            // The app is told before the entry is removed, so a listener that inspects the session
            // during the callback still finds the conversation.
            eventListener.onConversationEnded(conversation.getRemoteUserId());
        }
        conversations.remove(conversation);
    }

    @Override
    public void onConversationFailed(Conversation conversation, OnSessionEventListener.FailureReason reason) {
        Log.d("BDRtmpSessionBasic", "Entered onConversationFailed");
        // TIMEOUT is raised by Conversation.setState's 60-second timer after a Calling state that
        // was never left, and on that timer's thread.
        if (reason == OnSessionEventListener.FailureReason.TIMEOUT) {
            // 超时未接通：撤回呼叫，对方不再振铃
            mRtmpStack.sendCancel(conversation.getRemoteStreamId(), conversation.getRemoteUserId(), userId);
        }
        if (eventListener != null) {
            eventListener.onConversationFailed(conversation.getRemoteUserId(), reason);
        }
        conversations.remove(conversation);
    }

    @Override
    public void onConversationRinging(Conversation conversation) {

    }

    @Override
    public void onConversationStarted(Conversation conversation) {
        Log.d("BDRtmpSessionBasic", "Entered onConversationStarted");
        if (eventListener != null) {
            eventListener.onConversationStarted(conversation.getRemoteUserId());
        }
    }

    @Override
    public void onDestroyingConversation(Conversation conversation) {

    }

    @Override
    public void onPreparingConversation(Conversation conversation) {

    }

    @Override
    public void onSessionError(int code) {
        Log.d("BDRtmpSessionBasic", "Entered onSessionError");
        if (eventListener != null) {
            eventListener.onError(code);
        }
    }

    public void setEventListener(OnSessionEventListener listener) {
        eventListener = listener;
    }

    /**
     * The ID is copied into conversations when they are created, so conversations that already
     * exist keep the old value. Replies and cancels sent directly by this class read the current
     * value.
     */
    public void setUserId(String user) {
        userId = user;
    }

    /**
     * The new role applies to later checks and to conversations created afterwards; existing
     * conversations keep their type.
     */
    public void setUserRole(UserRole role) {
        mUserRole = role;
    }
}
