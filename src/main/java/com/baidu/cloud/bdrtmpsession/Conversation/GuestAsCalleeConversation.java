/*
 * The guest's side of an invite from the host: answers go out as responses to the INVITE, the
 * guest leaves with BYE, and only the host's KICK ends it from the other side.
 */
package com.baidu.cloud.bdrtmpsession.Conversation;

import com.baidu.cloud.rtmpsocket.BidirectRtmpSocket;

/**
 * 连麦者接听主播的邀请：应答邀请（response to INVITE），接通后由连麦者挂断（BYE）或被主播踢出（KICK）。
 */
public class GuestAsCalleeConversation extends CalleeConversation {

    public GuestAsCalleeConversation(BidirectRtmpSocket rtmpStack) {
        super(rtmpStack);
    }

    @Override
    protected void sendResponse(int responseCode) {
        mRtmpStack.sendResponseToInvite(mRemoteStreamId, mRemoteUserId, mLocalUserId, responseCode);
    }

    @Override
    protected void sendHangUp() {
        mRtmpStack.sendBye(mRemoteStreamId, mRemoteUserId, mLocalUserId);
    }

    @Override
    protected boolean isRemoteHangUp(boolean isKick) {
        // A BYE arrives with isKick false and is refused here, so onRemoteHangUp returns false for
        // it.
        return isKick;
    }
}
