/*
 * Checks that set() hands the Integer on as an int, together with the target object, to setValue.
 * Here setValue records both into an array, so the test can assert that the same object and the
 * value 7 arrived.
 */
package com.util.values;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class IntValueSetterTest {

    @Test
    public void setHandsTheIntAndTheObjectToSetValue() {
        final Object[] got = new Object[2];
        IntValueSetter<StringBuilder> setter = new IntValueSetter<StringBuilder>("count") {
            @Override
            public void setValue(StringBuilder object, int fieldValue) {
                got[0] = object;
                got[1] = fieldValue;
            }
        };
        StringBuilder target = new StringBuilder();
        setter.set(target, Integer.valueOf(7));
        assertSame(target, got[0]);
        assertEquals(7, got[1]);
    }
}
