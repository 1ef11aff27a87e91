/*
 * Runs once, 300 ms after ComponentTreePanel.highlight paints a component, and undoes that
 * highlight by running a RestoreHighlightTask through UtThread.invokeAndWait. It only carries the
 * highlight and original values that highlight captured. Passing itself as the owner lets the task
 * reach the panel's highlighted map through owner.owner.
 */
package jp.lanlanex.framework.debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.border.Border;

import jp.lanlanex.thread.UtThread;

class HighlightTimerAction implements ActionListener {
	final ComponentTreePanel owner;
	private final Component component;
	private final Color highlightBackground;
	private final Color originalBackground;
	private final Color highlightForeground;
	private final Color originalForeground;
	private final boolean originalOpaque;
	private final Border highlightBorder;
	private final Border originalBorder;

	HighlightTimerAction(ComponentTreePanel owner, Component component, Color highlightBackground,
			Color originalBackground, Color highlightForeground, Color originalForeground,
			boolean originalOpaque, Border highlightBorder, Border originalBorder) {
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

	public void actionPerformed(ActionEvent e) {
		// Both highlight and original values are passed on because the task restores each property
		// only if it still holds the highlight value.
		UtThread.invokeAndWait(new RestoreHighlightTask(this, component, highlightBackground,
				originalBackground, highlightForeground, originalForeground, originalOpaque,
				highlightBorder, originalBorder));
	}
}
