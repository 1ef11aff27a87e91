/*
 * Returns the same text given at construction on every call, wherever a ValueSupplier is expected.
 */
package jp.lanlanex.framework.property;

class ConstantStringSupplier implements ValueSupplier {

	final FontEditor editor;

	private final String text;

	ConstantStringSupplier(FontEditor editor, String text) {
		this.editor = editor;
		this.text = text;
	}

	@Override
	public Object supplyValue() {
		return text;
	}
}
