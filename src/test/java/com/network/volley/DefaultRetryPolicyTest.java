/*
 * Checks the retry policy's bookkeeping. With a 1000 ms timeout, one retry and a multiplier of 1,
 * the first retry gives 2000 and a count of 1; the second goes past the limit and rethrows the
 * same error object.
 */
package com.network.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.android.volley.VolleyError;

import org.junit.Test;

public class DefaultRetryPolicyTest {

    @Test
    public void retriesOnceWithADoubledTimeoutThenGivesTheErrorBack() throws Exception {
        DefaultRetryPolicy policy = new DefaultRetryPolicy(1000, 1, 1f);
        VolleyError error = new VolleyError("timeout");
        policy.retry(error);
        assertEquals(2000, policy.getCurrentTimeout());
        assertEquals(1, policy.getCurrentRetryCount());
        assertSame(error, assertThrows(VolleyError.class, () -> policy.retry(error)));
    }
}
