/*
 * Tracks one listening endpoint from request to outcome: the reactor resolves it through
 * completed, failed or cancel, and threads blocked in waitFor wake once the completed flag turns
 * true. Each path sets the volatile flag first and then calls notifyAll under the object's
 * monitor, so a waiter that already sees the flag returns without locking. close also cancels the
 * registered selection key, closes its channel and reports to the callback.
 */
package local.org.apache.http.impl.nio.reactor;

import java.io.IOException;
import java.net.SocketAddress;
import java.nio.channels.Channel;
import java.nio.channels.SelectionKey;

import local.org.apache.http.nio.reactor.ListenerEndpoint;
import local.org.apache.http.util.Args;

public class ListenerEndpointImpl implements ListenerEndpoint {

    /**
     * Told by close that this endpoint has shut down; when null, close skips the notification.
     */
    private final ListenerEndpointClosedCallback callback;

    private volatile boolean completed;
    private volatile boolean closed;
    private volatile SocketAddress address;
    private volatile SelectionKey key;
    private volatile IOException exception;

    public ListenerEndpointImpl(final SocketAddress address, final ListenerEndpointClosedCallback callback) {
        super();
        Args.notNull(address, "Address");
        this.address = address;
        this.callback = callback;
    }

    @Override
    public SocketAddress getAddress() {
        return this.address;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    @Override
    public IOException getException() {
        return this.exception;
    }

    /**
     * Returns at once if already resolved; otherwise waits in a loop, so a spurious wakeup goes
     * back to waiting until completed, failed, cancel or close has set the flag.
     */
    @Override
    public void waitFor() throws InterruptedException {
        if (this.completed) {
            return;
        }
        synchronized (this) {
            while (!this.completed) {
                wait();
            }
        }
    }

    /**
     * Only the first resolution counts: once completed is true, later calls to completed, failed
     * or cancel leave address and exception unchanged. A null address is rejected before that
     * check.
     */
    public void completed(final SocketAddress address) {
        Args.notNull(address, "Address");
        if (this.completed) {
            return;
        }
        this.completed = true;
        synchronized (this) {
            this.address = address;
            notifyAll();
        }
    }

    /**
     * A null exception is ignored and leaves the endpoint unresolved.
     */
    public void failed(final IOException exception) {
        if (exception == null) {
            return;
        }
        if (this.completed) {
            return;
        }
        this.completed = true;
        synchronized (this) {
            this.exception = exception;
            notifyAll();
        }
    }

    public void cancel() {
        if (this.completed) {
            return;
        }
        this.completed = true;
        this.closed = true;
        synchronized (this) {
            notifyAll();
        }
    }

    protected void setKey(final SelectionKey key) {
        this.key = key;
    }

    /**
     * Also reports closed when a key was set and has since become invalid, even if close was never
     * called.
     */
    @Override
    public boolean isClosed() {
        if (this.closed) {
            return true;
        }
        if (this.key != null && !this.key.isValid()) {
            return true;
        }
        return false;
    }

    /**
     * A second call returns early. Setting completed releases waitFor callers, the key is
     * cancelled before its channel is closed, and a close failure is swallowed so the callback and
     * notifyAll still run.
     */
    @Override
    public void close() {
        if (this.closed) {
            return;
        }
        this.completed = true;
        this.closed = true;
        if (this.key != null) {
            this.key.cancel();
            final Channel channel = this.key.channel();
            if (channel.isOpen()) {
                try {
                    channel.close();
                } catch (IOException ignore) {
                    // Ignore
                }
            }
        }
        if (this.callback != null) {
            this.callback.endpointClosed(this);
        }
        synchronized (this) {
            notifyAll();
        }
    }

}
