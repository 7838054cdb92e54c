package com.dalrolio.chatservice.net;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** How ping's output becomes the time the engine is told. */
@RunWith(RobolectricTestRunner.class)
public class PingRulesTest {

    private static void assertRtt(String output, float min, float avg, float max, float mdev) {
        PingManager.RTT rtt = PingManager.RTT.parse(output);
        assertEquals(min, rtt.minTime, 0f);
        assertEquals(avg, rtt.avgTime, 0f);
        assertEquals(max, rtt.maxTime, 0f);
        assertEquals(mdev, rtt.mdevTime, 0f);
    }

    @Test
    public void theSummaryLineGivesTheTimesAndAnythingElseGivesZero() {
        assertRtt("PING 10.0.0.1 (10.0.0.1) 56(84) bytes of data.\n"
                + "64 bytes from 10.0.0.1: icmp_seq=1 ttl=64 time=11.4 ms\n\n"
                + "--- 10.0.0.1 ping statistics ---\n"
                + "1 packets transmitted, 1 received, 0% packet loss, time 0ms\n"
                + "rtt min/avg/max/mdev = 1.2/2.5/3.6/4.7 ms\n", 1.2f, 2.5f, 3.6f, 4.7f);
        // No reply: ping prints no times.
        assertRtt("--- 10.0.0.1 ping statistics ---\n"
                + "1 packets transmitted, 0 received, 100% packet loss, time 0ms\n", 0, 0, 0, 0);
        // A summary short of its four numbers, or one that is cut off, counts as no reply.
        assertRtt("rtt min/avg/max/mdev = 1.2/2.5 ms\n", 0, 0, 0, 0);
        assertRtt("rtt min/avg/max/mdev = 1.2/2.5/3.6/4.7", 0, 0, 0, 0);
        assertRtt("rtt min/avg/max/mdev = a/b/c/d ms", 0, 0, 0, 0);
    }
}
