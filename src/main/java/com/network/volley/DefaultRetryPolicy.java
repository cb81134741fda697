package com.network.volley;

import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

/**
 * Default retry policy for requests.
 */
public class DefaultRetryPolicy implements RetryPolicy {
    /** The current timeout in milliseconds. */
    private int currentTimeoutMs;

    /** The current retry count. */
    private int currentRetryCount;

    /** Backoff multiplier. */
    private final float backoffMultiplier;

    /** The maximum number of retries. */
    private final int maxNumRetries;

    /**
     * Constructs a new retry policy.
     * @param timeoutMs The initial timeout in milliseconds
     * @param maxNumRetries The maximum number of retries
     * @param backoffMultiplier The factor by which the current timeout grows on each retry
     *              (the new timeout is the old one plus the old one times this factor)
     */
    public DefaultRetryPolicy(int timeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.currentTimeoutMs = timeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    /**
     * Constructs a new retry policy using the default timeouts.
     */
    public DefaultRetryPolicy() {
        // The defaults are 2500 ms, one retry, and a doubling timeout.
        this(2500, 1, 1f);
    }

    /**
     * Returns the current timeout.
     */
    @Override
    public int getCurrentTimeout() {
        return currentTimeoutMs;
    }

    /**
     * Returns the current retry count.
     */
    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    /**
     * Prepares for the next retry by applying a backoff to the timeout.
     * @param error The error of the last attempt; rethrown when no attempts remain.
     */
    @Override
    public void retry(VolleyError error) throws VolleyError {
        // The count goes up before the check. With maxNumRetries 1, the first retry passes (1 <=
        // 1) and the second throws, giving two attempts in total.
        currentRetryCount++;
        // Compound assignment narrows the float product back to int. With multiplier 1, 2500 grows
        // to 5000, then to 10000.
        currentTimeoutMs += (currentTimeoutMs * backoffMultiplier);
        if (!hasAttemptRemaining()) {
            throw error;
        }
    }

    /**
     * Returns true if this policy has attempts remaining, false otherwise.
     */
    protected boolean hasAttemptRemaining() {
        // With maxNumRetries 0, the first retry makes the count 1, which is above 0, so the error
        // is thrown at once.
        return currentRetryCount <= maxNumRetries;
    }
}
