/*
 * Stand-in for the AwesomeValidation library (not served here): it registers the rules the app
 * adds and, when asked to validate, checks each field's text against its rule.
 */
package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

public class AwesomeValidation {
    private final List<Object[]> rules = new ArrayList<>();

    /**
     * Ignores the style; the library chooses how errors show by it.
     */
    public AwesomeValidation(ValidationStyle style) {
    }

    /** Registers a rule: the field's text must match the regular expression, else the error shows. */
    public void addValidation(Activity activity, int viewId, String regex, int errorMessageId) {
        rules.add(new Object[] {activity, viewId, regex, errorMessageId});
    }

    /** Checks every rule, shows its error on each field that breaks it; true when none does. */
    public boolean validate() {
        boolean valid = true;
        for (Object[] rule : rules) {
            Activity activity = (Activity) rule[0];
            EditText field = (EditText) activity.findViewById((Integer) rule[1]);
            if (field.getText().toString().matches((String) rule[2])) {
                field.setError(null);
            } else {
                field.setError(activity.getString((Integer) rule[3]));
                valid = false;
            }
        }
        return valid;
    }
}
