/*
 * Parser base for type T; both source overloads return null unless overridden.
 */
package com.sa.church.base;

public abstract class BaseParser<T> {

	public T getParsedEntity(String source) {
		return null;
	};

	public T getParsedEntity(String source, T object) {
		return null;
	};

	public abstract T getParsedEntity();
}
