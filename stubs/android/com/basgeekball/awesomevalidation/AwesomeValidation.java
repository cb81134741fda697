/*
 * Stand-in for the AwesomeValidation library (not served here): it registers the rules the app
 * adds; the app never asks it to validate.
 */
package com.basgeekball.awesomevalidation;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class AwesomeValidation {
    private final List<Object[]> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    /** Registers a rule: the field's text must match the regular expression, else the error shows. */
    public void addValidation(Activity activity, int viewId, String regex, int errorMessageId) {
        rules.add(new Object[] {activity, viewId, regex, errorMessageId});
    }
}
