package com.network.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Indicates that there was a network error when performing a Volley request.
 */
@SuppressWarnings("serial")
public class NetworkError extends VolleyError {
    public NetworkError() { }

    /**
     * Used when no response exists; keeps the underlying cause.
     */
    public NetworkError(Throwable cause) {
        super(cause);
    }

    /**
     * Used when a response was received; keeps it for inspection.
     */
    public NetworkError(NetworkResponse response) {
        super(response);
    }
}
