/*
 * Applies the highlight look to one component: background, foreground, opacity and, for Swing
 * components other than viewports, a border. ComponentTreePanel.highlight runs it before starting
 * the restore timer, and any error is only printed.
 */
package jp.lanlanex.framework.debug;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.border.Border;

class HighlightTask implements Runnable {
	final ComponentTreePanel owner;
	private final Component component;
	private final Color highlightBackground;
	private final Color highlightForeground;
	private final Border highlightBorder;

	HighlightTask(ComponentTreePanel owner, Component component, Color highlightBackground,
			Color highlightForeground, Border highlightBorder) {
		super();
		this.owner = owner;
		this.component = component;
		this.highlightBackground = highlightBackground;
		this.highlightForeground = highlightForeground;
		this.highlightBorder = highlightBorder;
	}

	public void run() {
		try {
			component.setBackground(highlightBackground);
			component.setForeground(highlightForeground);
			if (component instanceof JComponent) {
				final JComponent jcomp = (JComponent) component;
				// Made opaque so the highlight background is actually painted.
				jcomp.setOpaque(true);
				// JViewport rejects a non-null border, so viewports keep their own border.
				if (!(component instanceof JViewport)) {
					jcomp.setBorder(highlightBorder);
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		}
	}
}
