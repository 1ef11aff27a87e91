/*
 * A fixed color held as a packed int; each toColor call builds a new LDColor from it.
 */
package jp.lanlanex.design.svg.tag;

import jp.telvifen.type_editor.LDColor;

public class SolidColor implements ColorSource {

	public SolidColor() {}

	public SolidColor(int rgb) {
		this.rgb = rgb;
	}

	int rgb;

	@Override
	public LDColor toColor() {
		return new LDColor(rgb);
	}

}
