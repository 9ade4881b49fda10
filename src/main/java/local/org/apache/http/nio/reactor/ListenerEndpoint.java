/*
 * A listening endpoint as seen by its user: the address, any bind failure, a blocking wait for the
 * outcome, and closing.
 */
package local.org.apache.http.nio.reactor;

import java.io.IOException;
import java.net.SocketAddress;

/**
 * A listening endpoint: its address, the error that stopped it from binding, and closing.
 */
public interface ListenerEndpoint {

    SocketAddress getAddress();

    /**
     * The error the bind failed with, or null.
     */
    IOException getException();

    /**
     * Blocks until the endpoint is bound, has failed or is closed.
     */
    void waitFor() throws InterruptedException;

    boolean isClosed();

    void close();

}
