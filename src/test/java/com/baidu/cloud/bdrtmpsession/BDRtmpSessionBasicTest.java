/*
 * Drives co-host calls between two sessions and checks what each side's listener hears for
 * invites, answers, refusals, cancels, timeouts and teardown. Each Party owns a session at its own
 * URL and queues its listener's events. A call is answered by calling back with startConversation,
 * and is ended or refused with stopConversation. Every call test begins with connected(), and
 * @After destroys both streams. The last tests cover a session used through LiveStreamer and the
 * preconditions that make calls throw.
 */
package com.baidu.cloud.bdrtmpsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.baidu.cloud.bdrtmpsession.BDRtmpSessionBasic.UserRole;
import com.mt.classonline.activity.live.LiveStreamer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The co-host conversation rules, between a host and a guest session over the RTMP socket. */
@RunWith(RobolectricTestRunner.class)
public class BDRtmpSessionBasicTest {
    /**
     * Incremented once per test instance, so each test uses fresh URLs, such as host3 and guest3
     * in the third instance.
     */
    private static int room;
    /**
     * The host's URL names port 1935 and the guest's names none; both forms connect.
     */
    private final Party host = new Party("host", UserRole.Host, "rtmp://push.example:1935/live/host" + ++room);
    private final Party guest = new Party("guest", UserRole.Guest, "rtmp://push.example/live/guest" + room);

    @After
    public void disconnect() {
        host.session.destroyStream();
        guest.session.destroyStream();
    }

    private void connected() throws Exception {
        // next() waits up to five seconds and returns null when nothing came, so a missing event
        // fails here rather than hanging.
        assertEquals("connected", host.next());
        assertEquals("connected", guest.next());
    }

    @Test
    public void theHostInvitesTheGuestWhoAnswersAndLaterSaysBye() throws Exception {
        connected();
        host.call(guest);
        assertEquals("request from host at " + host.url, guest.next());
        guest.answer(host);
        assertEquals("started with host", guest.next());
        assertEquals("started with guest", host.next());
        guest.hangUp(host);
        assertEquals("ended with host", guest.next());
        assertEquals("ended with guest", host.next());
    }

    @Test
    public void theGuestCallsTheHostWhoAnswersAndLaterKicksTheGuest() throws Exception {
        connected();
        guest.call(host);
        assertEquals("request from guest at " + guest.url, host.next());
        host.answer(guest);
        assertEquals("started with guest", host.next());
        assertEquals("started with host", guest.next());
        host.hangUp(guest);
        assertEquals("ended with guest", host.next());
        assertEquals("ended with host", guest.next());
    }

    @Test
    public void aRefusedCallFailsAsDeniedForTheCaller() throws Exception {
        connected();
        guest.call(host);
        host.next();
        host.hangUp(guest);
        assertEquals("ended with guest", host.next());
        assertEquals("failed with host: DENIED", guest.next());
    }

    @Test
    public void aCallCancelledBeforeTheAnswerFailsAsCanceledForTheCallee() throws Exception {
        connected();
        host.call(guest);
        guest.next();
        host.hangUp(guest);
        assertEquals("ended with guest", host.next());
        assertEquals("failed with host: CANCELED", guest.next());
    }

    @Test
    public void aCallUnansweredForSixtySecondsTimesOutOnBothSides() throws Exception {
        connected();
        host.call(guest);
        guest.next();
        // Nothing reaches the host in the first 55 seconds, and TIMEOUT comes within the next ten,
        // so the limit lies between 55 and 65 seconds after the call; the callee is told CANCELED.
        assertNull(host.next(55));
        assertEquals("failed with guest: TIMEOUT", host.next(10));
        assertEquals("failed with host: CANCELED", guest.next());
    }

    @Test
    public void destroyingTheStreamHangsUpEveryCall() throws Exception {
        connected();
        host.call(guest);
        guest.next();
        guest.answer(host);
        guest.next();
        host.next();
        host.session.destroyStream();
        assertEquals("ended with guest", host.next());
        assertEquals("ended with host", guest.next());
    }

    @Test
    public void aCallToOneselfIsDeniedButNotOneFromAStreamWhoseUrlIsPartOfOnesOwn() throws Exception {
        connected();
        // Calling one's own URL fails at once as DENIED, with no request sent.
        host.call(host);
        assertEquals("failed with host: DENIED", host.next());

        // With the host at "…/host7", this party is at "…/host", a prefix of the host's URL, yet
        // it counts as another party and its call reaches the host as a request. It is destroyed
        // at the end because @After knows only host and guest.
        Party shorter = new Party("shorter", UserRole.Guest, host.url.substring(0, host.url.length() - 1));
        assertEquals("connected", shorter.next());
        shorter.call(host);
        assertEquals("request from shorter at " + shorter.url, host.next());
        shorter.session.destroyStream();
    }

    /** LiveActivity2 pushes through LiveStreamer, whose session is a host's at the push URL, its user id unset. */
    @Test
    public void theStreamersSessionIsAHostsAtThePushUrlUntilStopped() throws Exception {
        connected();
        // A listener-only Party with an empty name, because the streamer's session sets no user
        // id; the guest therefore hears of it as "".
        Party live = new Party("", "rtmp://push.example/live/streamer" + room);
        LiveStreamer streamer = LiveStreamer.getInstance(RuntimeEnvironment.getApplication());
        streamer.setSessionEventListener(live);
        streamer.startSession("push.example/live", UserRole.Host);
        assertEquals("error -2", live.next());
        streamer.startSession(live.url, UserRole.Host);
        assertEquals("connected", live.next());
        guest.call(live);
        assertEquals("request from guest at " + guest.url, live.next());
        // Stopping the session while a request is unanswered ends it on the streamer's side and
        // refuses it on the guest's.
        streamer.stopSession();
        assertEquals("ended with guest", live.next());
        assertEquals("failed with : DENIED", guest.next());
        streamer.release();
    }

    @Test
    public void callsNeedAConnectedStreamAnRtmpUrlAndASpeakingRole() throws Exception {
        // This session never ran createStream, so starting a conversation is refused.
        BDRtmpSessionBasic session = new BDRtmpSessionBasic(UserRole.Host);
        refused(() -> session.startConversation(guest.url, "guest"));
        refused(() -> session.setStreamingURL("http://push.example/live/host"));
        refused(() -> host.session.startConversation("http://push.example/live/guest", "guest"));
        BDRtmpSessionBasic audience = new BDRtmpSessionBasic(UserRole.Audience);
        // An audience session may take a URL but may not create a stream.
        audience.setStreamingURL("rtmp://push.example/live/audience");
        refused(audience::createStream);
    }

    /**
     * Passes only if the call throws IllegalStateException or IllegalArgumentException; any other
     * exception propagates and fails the test.
     */
    private static void refused(Runnable call) {
        try {
            call.run();
            fail("accepted");
        } catch (IllegalStateException | IllegalArgumentException expected) {
        }
    }
}
