package com.network.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Indicates that the server responded with an error response.
 */
@SuppressWarnings("serial")
public class ServerError extends VolleyError {
    /**
     * Used when no response exists; keeps the cause.
     */
    public ServerError(Throwable cause) { super(cause); }
    public ServerError() { }

    /**
     * Keeps the error response so its status code and body stay available.
     */
    public ServerError(NetworkResponse response) {
        super(response);
    }
}
