/*
 * Deferred repaint that LDImageLoader schedules after an icon's image has loaded but the painted
 * component no longer has a parent.
 */
package jp.lanlanex.graphics.image;

import java.awt.Component;
import java.awt.Window;

import javax.swing.JViewport;

import jp.lanlanex.util.GuiUtils;

class LDRepaintTask implements Runnable {
	final LDImageLoader	loader;
	private final Component	component;

	LDRepaintTask(LDImageLoader loader, Component c) {
		this.loader = loader;
		this.component = c;
	}

	@Override
	public void run() {
		try {
			// A null target means the component had no parent when loading started, so every
			// visible window is repainted.
			if( this.component == null )
			{
				Window[] windows = GuiUtils.getVisibleWindows();
				for( int i = 0; i < windows.length; i++ )
					windows[i].repaint();

				return;
			}

			JViewport view = GuiUtils.getEnclosingViewport(this.component);

			if( view != null )
			{
				view.repaint();
			} else
			{
				this.component.repaint();
			}

		} catch (Exception err) {
			err.printStackTrace();
		}
	}
}
