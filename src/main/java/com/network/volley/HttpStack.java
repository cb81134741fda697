package com.network.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;

/**
 * An HTTP stack abstraction.
 */
public interface HttpStack {
    /**
     * Performs the given request and returns its network response.
     */
    public NetworkResponse performRequest(Request<?> request);
}
