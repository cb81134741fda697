/*
 * Stand-in for the MaterialSpinner library (not served here): a plain Spinner with the constructor
 * that inflating a layout calls.
 */
package fr.ganfra.materialspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class MaterialSpinner extends Spinner {

    /**
     * Ignores the library's own attributes, such as the hint.
     */
    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
