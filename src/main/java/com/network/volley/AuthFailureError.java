package com.network.volley;

import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Error indicating that there was an authentication failure when performing a Request.
 */
@SuppressWarnings("serial")
public class AuthFailureError extends VolleyError {
    private Intent intent;

    public AuthFailureError() { }

    /**
     * Keeps the failed response so callers can read its status and headers.
     */
    public AuthFailureError(NetworkResponse response) {
        super(response);
    }

    @Override
    public String getMessage() {
        // The generic message is replaced only when an intent is attached.
        if (intent != null) {
            return "User needs to (re)enter credentials.";
        }
        return super.getMessage();
    }
}
