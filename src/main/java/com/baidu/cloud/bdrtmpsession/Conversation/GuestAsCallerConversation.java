/*
 * The guest's side of a call the guest places: the call goes out as CALL and the guest leaves with
 * BYE, while the host's KICK ends it remotely; CallerConversation drives the states and response
 * handling.
 */
package com.baidu.cloud.bdrtmpsession.Conversation;

import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

/**
 * 连麦者呼叫主播：连麦者发出呼叫（CALL），接通后由连麦者挂断（BYE）或被主播踢出（KICK）。
 */
public class GuestAsCallerConversation extends CallerConversation {

    public GuestAsCallerConversation(BidirectRtmpSocket rtmpStack) {
        super(rtmpStack);
    }

    @Override
    protected void sendCallRequest() {
        mRtmpStack.sendCall(mRemoteStreamId, mRemoteUserId, mLocalUserId);
    }

    @Override
    protected void sendHangUp() {
        mRtmpStack.sendBye(mRemoteStreamId, mRemoteUserId, mLocalUserId);
    }

    @Override
    protected boolean isRemoteHangUp(boolean isKick) {
        // 主播以踢出结束连麦
        return isKick;
    }
}
