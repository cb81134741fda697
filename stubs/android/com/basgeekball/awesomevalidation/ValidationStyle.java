/*
 * Stand-in for the AwesomeValidation library's styles (the library is not served here).
 */
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    /**
     * Only BASIC here; the library has more styles.
     */
    BASIC
}
