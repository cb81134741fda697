/*
 * Turns the boxed Integer given to set into a primitive int for setValue, passing Integer.class
 * and the field name to Converter.
 */
package com.util.values;

public abstract class IntValueSetter<T> extends Converter<T, Integer> {

	public IntValueSetter(String fieldName) {
		super(Integer.class, fieldName);
	}

	public abstract void setValue(T object, int fieldValue);

	@Override
	public final void set(T object, Integer fieldValue) {
		setValue(object, fieldValue.intValue());
	}
}
