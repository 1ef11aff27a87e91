/*
 * Abstract node of a palette layout tree that can be saved both by Java serialization and by the
 * XsSerializable XML scheme. Subclasses build their Swing panel lazily, rebuild it on
 * refreshPanel, report a size, and answer palette selection, activity and count queries. The
 * manager and parent links are transient, so each subclass's read path must restore the manager,
 * and containers must reattach their children.
 */
package jp.lanlanex.design.framework.palette.layout;

import java.io.Serializable;

import javax.swing.JComponent;

import jp.telvifen.type_editor.EditorDimension;
import jp.lanlanex.design.framework.palette.PaletteItem;
import jp.lanlanex.design.framework.palette.PaletteManager;
import jp.lanlanex.xml.serialize.XsSerializable;

public abstract class IPMComponent implements Serializable,
		XsSerializable {
	static final long serialVersionUID = 0;

	transient PaletteManager paletteManager;
	transient IPMContainer parent;

	public IPMComponent() {
	}

	public IPMComponent(PaletteManager paletteManager) {
		this.paletteManager = paletteManager;
	}

	public abstract JComponent getPanel();

	public abstract JComponent refreshPanel();

	public abstract EditorDimension getSize();

	public IPMContainer getParent() {
		return parent;
	}

	public void setParent(IPMContainer parent) {
		this.parent = parent;
	}

	public abstract boolean selectPalette(PaletteItem item);

	public abstract boolean isPaletteActive(PaletteItem item);

	public abstract int countPalettes();
}
