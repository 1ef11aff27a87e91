/*
 * Timer action that undoes one flash made by ComponentViewer.highlight. It gets the highlight
 * values and the originals captured before the change. When it fires, each property is switched
 * back only if the component still holds that exact highlight object, so values other code set in
 * the meantime are kept. Removing the component from the owner's highlightStates at the end lets
 * it be flashed again.
 */
package jp.lanlanex.framework.debug;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.border.Border;

import jp.lanlanex.thread.ThreadUtil;

class HighlightRestorer implements ActionListener {

	
	/**
	 * Viewer whose highlightStates entry for the component is cleared once restoring is done.
	 */
	final ComponentViewer owner;

    HighlightRestorer(ComponentViewer owner, Component component,
            final Color highlightBackground, final Color originalBackground,
            final Color highlightForeground, final Color originalForeground,
            final boolean originalOpaque, final Border highlightBorder,
            final Border originalBorder) {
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

        ThreadUtil.runOnEdtSyncChecked(new Runnable() {
            public void run() {
                try {
                    // Compares references, not colour values: only the very object passed in as
                    // the highlight counts as still highlighted.
                    if (component.getBackground() == highlightBackground) {
                        component.setBackground(originalBackground);
                    }

                    if (component.getForeground() == HighlightRestorer.this.highlightForeground) {
                        component.setForeground(originalForeground);
                    }

                    if (component instanceof JComponent) {
                        JComponent jc = (JComponent) component;
                        // The highlight forced opacity on, so an opaque component gets its
                        // original setting back; one made transparent in the meantime is left as
                        // it is.
                        if (jc.isOpaque()) {
                            jc.setOpaque(originalOpaque);
                        }

                        // Viewport は Border がない
                        if (!(component instanceof JViewport)) {
                            if (jc.getBorder() == highlightBorder) {
                                jc.setBorder(originalBorder);
                            }
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                } finally {
                    // In finally so the entry goes away even when restoring throws; otherwise
                    // highlight would skip this component from then on.
                    owner.highlightStates.remove(component);
                }
            }
        });
    }

	private final Component component;

	private final Color highlightBackground;

	private final Color originalBackground;

	private final Color highlightForeground;

	private final Color originalForeground;

	private final boolean originalOpaque;

	private final Border highlightBorder;

	private final Border originalBorder;
}
