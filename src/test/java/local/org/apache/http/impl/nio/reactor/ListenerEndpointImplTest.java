/*
 * Checks that a ListenerEndpointImpl settles once: the first of completed, failed, cancel or close
 * decides the outcome, waitFor returns after it, and later calls change nothing. The requested
 * address uses port 0. The second constructor argument is either null or a callback run on close.
 */
package local.org.apache.http.impl.nio.reactor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class ListenerEndpointImplTest {

    private final InetSocketAddress requested = new InetSocketAddress("127.0.0.1", 0);

    @Test
    public void completedWakesWaiterAndLaterCallsAreIgnored() throws Exception {
        final ListenerEndpointImpl ep = new ListenerEndpointImpl(requested, null);
        final InetSocketAddress bound = new InetSocketAddress("127.0.0.1", 4321);
        // completed runs on another thread while this one blocks in waitFor, so waitFor must wake
        // when the result arrives.
        Thread t = new Thread(() -> ep.completed(bound));
        t.start();
        ep.waitFor();
        assertSame(bound, ep.getAddress());
        // A failure after completion is dropped: no exception is recorded and the endpoint stays
        // open.
        ep.failed(new IOException("late"));
        assertNull(ep.getException());
        assertFalse(ep.isClosed());
    }

    @Test
    public void failedAndCancelled() throws Exception {
        ListenerEndpointImpl failed = new ListenerEndpointImpl(requested, null);
        IOException ex = new IOException("bind");
        failed.failed(ex);
        failed.waitFor();
        assertSame(ex, failed.getException());

        ListenerEndpointImpl cancelled = new ListenerEndpointImpl(requested, null);
        // cancel counts as completion and also closes the endpoint, so waitFor returns.
        cancelled.cancel();
        cancelled.waitFor();
        assertTrue(cancelled.isCompleted());
        assertTrue(cancelled.isClosed());
    }

    @Test
    public void closeRunsCallbackOnce() throws Exception {
        final AtomicInteger calls = new AtomicInteger();
        ListenerEndpointImpl ep = new ListenerEndpointImpl(requested, endpoint -> calls.incrementAndGet());
        // Closing twice runs the callback only once, and waitFor also returns after a close.
        ep.close();
        ep.close();
        ep.waitFor();
        assertTrue(ep.isClosed());
        assertEquals(1, calls.get());
    }
}
