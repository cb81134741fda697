package com.basgeekball.awesomevalidation;

/**
 * Stand-in for the AwesomeValidation library's styles (the library is not served here).
 */
public enum ValidationStyle {
    BASIC
}
