package com.network.volley;

/**
 * An HTTP stack abstraction.
 */
public interface HttpStack {
    /**
     * Performs the given request and returns its network response.
     */
    public NetworkResponse performRequest(Request<?> request);
}
