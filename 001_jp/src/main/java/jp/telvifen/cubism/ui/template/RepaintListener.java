/*
 * Repaints the toolbar canvas on every frame change event the framework reports.
 */
package jp.telvifen.cubism.ui.template;

import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;

class RepaintListener implements FrameListener 
{
	final FittingPanel host;
	
	RepaintListener(FittingPanel fittingPanel)
	{
		host = fittingPanel;
	}
	
	@Override
	public void frameChanged(FrameEvent event) {
		this.host.host.toolBar.getCanvas().repaint();
	}
};
