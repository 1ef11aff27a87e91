/*
 * Holds a component's background, foreground and border so they can be recorded and applied again.
 * ComponentTreePanel.applyStyle records the current look in savedStyles and paints defaultStyle
 * over it. restoreStyle later applies the recorded style and drops the entry.
 */
package jp.lanlanex.framework.debug;

import java.awt.Color;
import java.awt.Component;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Componentの装飾Style
 */
class ComponentStyle {
	static ComponentStyle defaultStyle = new ComponentStyle(new Color(0xffffdd), Color.BLACK,
			true, new LineBorder(Color.RED, 2));

	/**
	 * Keyed by component. An entry exists only while that component wears the hover style.
	 */
	static HashMap savedStyles = new HashMap();

	Color background;
	Color foreground;
	Border border;

	ComponentStyle(Component comp) {
		background = comp.getBackground();
		foreground = comp.getForeground();
		border = (comp instanceof JComponent) ? ((JComponent) comp).getBorder() : null;
	}

	ComponentStyle(Color background, Color foreground, boolean opaque, Border border) {
		super();
		this.background = background;
		this.foreground = foreground;
		this.border = border;
	}

	/**
	 * Styleをcompに設定します.
	 * @param comp
	 */
	void restore(Component comp) {
		comp.setBackground(background);
		comp.setForeground(foreground);
		if (comp instanceof JComponent) {
			JComponent jcomp = (JComponent) comp;
			jcomp.setBorder(border);
		}
	}
}
