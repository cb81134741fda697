package com.network.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Indicates that there was an error parsing the server response.
 */
@SuppressWarnings("serial")
public class ParseError extends VolleyError {
    public ParseError() { }
    /**
     * Keeps the response whose body could not be parsed.
     */
    public ParseError(NetworkResponse response) { super(response); }
}
