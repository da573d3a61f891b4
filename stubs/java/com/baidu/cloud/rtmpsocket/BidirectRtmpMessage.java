// Stand-in for the Baidu bidirectional RTMP signalling SDK (not served by any registry): the
// signalling message constants: the response codes the app sends and reads.
package com.baidu.cloud.rtmpsocket;

public class BidirectRtmpMessage {

    /** Response codes of the call signalling, sent and received as ints. */
    public static class ResponseCode {
        /** The callee has received the call and is ringing (as SIP's 180). */
        public static final int RINGING = 180;
        /** The callee accepts the call. */
        public static final int OK = 200;
        /** The callee refuses the call. */
        public static final int DECLINED = 603;
    }
}
