/*
 * Describes one palette: an ID that alone decides equality and hash code, a label, preferred and
 * minimum sizes, a property map and a Swing component. When no component has been set,
 * getComponent builds and caches an opaque orange label showing the label text, sized to the
 * preferred size.
 */
package jp.lanlanex.design.framework.palette;

import java.awt.Color;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JLabel;

import jp.telvifen.type_editor.UndoableDimension;

public class PaletteItem {

	PaletteID paletteId;
	String label;
	UndoableDimension preferredSize =new UndoableDimension(200, 150);

	UndoableDimension minimumSize =new UndoableDimension(100, 100);
	JComponent component;

	HashMap properties = new HashMap();



    public PaletteItem(PaletteID paletteId, String label) {
		super();
		this.paletteId = paletteId;
		this.label = label;

	}

	public JComponent getComponent() {
		if (component == null) {
			component = new JLabel(label);
			component.setSize(preferredSize);
			component.setBackground(Color.ORANGE);
			component.setOpaque(true);
		}

		return component;
	}

	/**
	 * Replaces any cached or default component; setting null makes the next getComponent build a
	 * fresh default label.
	 */
	public void setComponent(JComponent component) {
		this.component =  component;
	}

	@Override
	public String toString() {

		return label;
	}

	public PaletteID getPaletteId() {
		return paletteId;
	}

	public String getLabel() {
		return label;
	}

	public UndoableDimension getPreferredSize() {
		return preferredSize;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof PaletteItem))return false;

		return ((PaletteItem)obj).paletteId.equals(paletteId);
	}

	@Override
	public int hashCode() {
		// Matches equals, which compares IDs only; a null ID hashes to 0.
		return paletteId == null ? 0 : paletteId.hashCode();
	}
}
