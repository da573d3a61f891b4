/*
 * The host's side of a guest's call: answers go out as responses to the CALL, the host ends a
 * connected conversation with KICK, and only the guest's BYE counts as the remote hang-up.
 */
package com.baidu.cloud.bdrtmpsession.Conversation;

import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

/**
 * 主播接听连麦者的呼叫：应答呼叫（response to CALL），接通后由主播踢出（KICK）或连麦者挂断（BYE）。
 */
public class HostAsCalleeConversation extends CalleeConversation {

    public HostAsCalleeConversation(BidirectRtmpSocket rtmpStack) {
        super(rtmpStack);
    }

    @Override
    protected void sendResponse(int responseCode) {
        mRtmpStack.sendResponseToCall(mRemoteStreamId, mRemoteUserId, mLocalUserId, responseCode);
    }

    @Override
    protected void sendHangUp() {
        mRtmpStack.sendKick(mRemoteStreamId, mRemoteUserId, mLocalUserId);
    }

    @Override
    protected boolean isRemoteHangUp(boolean isKick) {
        // A KICK arriving here is refused, so onRemoteHangUp returns false for it.
        return !isKick;
    }
}
