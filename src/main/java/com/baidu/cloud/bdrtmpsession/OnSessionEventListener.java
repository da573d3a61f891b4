package com.baidu.cloud.bdrtmpsession;

/**
 * Events of a co-host (连麦) session: the RTMP connection and each conversation with a remote user.
 */
public interface OnSessionEventListener {

    /**
     * The reasons the conversation classes pass when a call ends before it connects.
     */
    enum FailureReason {
        DENIED,     // 对方拒绝，或呼叫了自己
        TIMEOUT,    // 60秒内无人应答
        CANCELED,   // 对方在接通前取消了呼叫
    }

    void onSessionConnected();

    /** A remote user calls; answer with startConversation (accept) or stopConversation (decline). */
    void onConversationRequest(String remoteUrl, String remoteUserId);

    void onConversationStarted(String remoteUserId);

    void onConversationEnded(String remoteUserId);

    void onConversationFailed(String remoteUserId, FailureReason reason);

    /**
     * LiveStreamer reports its own negative codes here: -2, -3 and -5.
     */
    void onError(int code);
}
