/*
 * A gradient panel that keeps a reference to the AttrEffectRow it belongs to, set once at
 * construction.
 */
package jp.lanlanex.movie.ui.track.effect;

import java.awt.GradientPaint;

import jp.lanlanex.ui.cursor.GradientPanel;

class GradientAttrPanel extends GradientPanel {
	GradientAttrPanel(AttrEffectRow owner, GradientPaint start) {
		super(start);
		this.owner = owner;
	}
	final AttrEffectRow owner;
}
