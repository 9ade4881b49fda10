/*
 * A single-method callback that receives the ListenerEndpoint which was closed.
 */
package local.org.apache.http.impl.nio.reactor;

import local.org.apache.http.nio.reactor.ListenerEndpoint;

/**
 * Told once when a listener endpoint is closed.
 */
public interface ListenerEndpointClosedCallback {

    void endpointClosed(ListenerEndpoint endpoint);

}
