/*
 * Undoes one highlight made by HighlightTask and then frees the component for the next highlight.
 * Each property is put back only if it still holds the exact highlight object, so a change made
 * meanwhile by other code is kept.
 */
package jp.lanlanex.framework.debug;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.border.Border;

class RestoreHighlightTask implements Runnable {
	final HighlightTimerAction owner;
	private final Component component;
	private final Color highlightBackground;
	private final Color originalBackground;
	private final Color highlightForeground;
	private final Color originalForeground;
	private final boolean originalOpaque;
	private final Border highlightBorder;
	private final Border originalBorder;

	RestoreHighlightTask(HighlightTimerAction owner, Component component,
			Color highlightBackground, Color originalBackground, Color highlightForeground,
			Color originalForeground, boolean originalOpaque, Border highlightBorder,
			Border originalBorder) {
		super();
		this.owner = owner;
		this.component = component;
		this.highlightBackground = highlightBackground;
		this.originalBackground = originalBackground;
		this.highlightForeground = highlightForeground;
		this.originalForeground = originalForeground;
		this.originalOpaque = originalOpaque;
		this.highlightBorder = highlightBorder;
		this.originalBorder = originalBorder;
	}

	public void run() {
		try {
			// Identity comparison: the background is restored only while it is still the highlight
			// color object that was passed in.
			if (component.getBackground() == highlightBackground) {
				component.setBackground(originalBackground);
			}
			if (component.getForeground() == highlightForeground) {
				component.setForeground(originalForeground);
			}
			if (component instanceof JComponent) {
				final JComponent jcomp = (JComponent) component;
				// Opacity is reset only if the component is still opaque.
				if (jcomp.isOpaque()) {
					jcomp.setOpaque(originalOpaque);
				}
				// Viewports never got the highlight border, so their border is left alone.
				if (!(component instanceof JViewport)) {
					if (jcomp.getBorder() == highlightBorder) {
						jcomp.setBorder(originalBorder);
					}
				}
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			// The entry is removed in finally, so a failed restore still lets the component be
			// highlighted again.
			owner.owner.highlighted.remove(component);
		}
	}
}
