package com.baidu.cloud.bdrtmpsession;

import com.baidu.cloud.bdrtmpsession.BDRtmpSessionBasic.UserRole;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Example (README): a host and a guest connect their streams; the guest calls (first at a wrong
 * address, which is refused), the host answers and
 * later ends the call; then the host invites the guest, who refuses. Prints what each side's
 * listener is told: mvn -q test -Dtest=RtmpSessionExample
 */
@RunWith(RobolectricTestRunner.class)
public class RtmpSessionExample {
    @Test
    public void run() throws Exception {
        // Each side's events are printed as they are read.
        Party.print = true;
        Party host = new Party("host", UserRole.Host, "rtmp://push.example/live/teacher");
        Party guest = new Party("guest", UserRole.Guest, "rtmp://push.example/live/student");
        // Takes each side's "connected" off its queue.
        host.next();
        guest.next();
        try {
            guest.session.startConversation("http://push.example/live/teacher", "host");
        } catch (IllegalArgumentException e) {
            System.out.println("guest: " + e.getMessage());
        }
        guest.call(host);
        // The host is told of the guest's call.
        host.next();
        host.answer(guest);
        // Host and guest are both told the call started.
        host.next();
        guest.next();
        host.hangUp(guest);
        host.next();
        guest.next();
        host.call(guest);
        guest.next();
        // The guest hangs up on an unanswered invitation: that refuses it, and the host is told it
        // failed as DENIED.
        guest.hangUp(host);
        guest.next();
        host.next();
        // Ends both streams so their sessions don't outlive the example.
        host.session.destroyStream();
        guest.session.destroyStream();
    }
}
