/*
 * Checked exception that the converters throw, optionally wrapping the parse failure that caused
 * it.
 */
package jp.lanlanex.values.converter;

public class ConverterException extends Exception {
	public ConverterException() {
	}

	public ConverterException(Throwable cause) {
		super(cause);
	}
}
