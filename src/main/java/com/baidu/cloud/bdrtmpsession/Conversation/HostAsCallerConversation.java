/*
 * The host's side of an invite the host sends: INVITE starts it, KICK ends it from this side, and
 * a BYE from the guest ends it from the other; CallerConversation runs the states.
 */
package com.baidu.cloud.bdrtmpsession.Conversation;

import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

/**
 * 主播呼叫连麦者：主播发出邀请（INVITE），接通后由主播踢出（KICK）或连麦者挂断（BYE）。
 */
public class HostAsCallerConversation extends CallerConversation {

    public HostAsCallerConversation(BidirectRtmpSocket rtmpStack) {
        super(rtmpStack);
    }

    @Override
    protected void sendCallRequest() {
        mRtmpStack.sendInvite(mRemoteStreamId, mRemoteUserId, mLocalUserId);
    }

    @Override
    protected void sendHangUp() {
        mRtmpStack.sendKick(mRemoteStreamId, mRemoteUserId, mLocalUserId);
    }

    @Override
    protected boolean isRemoteHangUp(boolean isKick) {
        // 连麦者只能挂断，不能踢出主播
        return !isKick;
    }
}
