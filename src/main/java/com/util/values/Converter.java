package com.util.values;

/**
 * Sets a value of type V in a field of an object of type T.
 */
public abstract class Converter<T, V> {
	protected final Class<V> valueType;
	protected final String fieldName;

	public Converter(Class<V> valueType, String fieldName) {
		this.valueType = valueType;
		this.fieldName = fieldName;
	}

	/**
	 * Subclasses write fieldValue into the field named fieldName of object.
	 */
	public abstract void set(T object, V fieldValue);
}
