/*
 * Mouse listener shared by the draw and texture views. A press records the start point on the zoom
 * panel and puts both canvases into panning mode; a release turns panning off on both and repaints
 * the zoom panel.
 */
package jp.telvifen.cubism.ui.template;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/*package*/class ZoomMouseListener extends MouseAdapter
{
	final ZoomPanel zoomPanel;
	
	ZoomMouseListener( ZoomPanel zoomPanel_in )
	{
		zoomPanel = zoomPanel_in;
	}
	
	public void mouseReleased( MouseEvent me_in )
	{
		zoomPanel.editor.textureView.setPanning( false );
		zoomPanel.editor.drawView.setPanning( false );
		
		zoomPanel.repaint();
	}
	
	public void mousePressed( MouseEvent me_in )
	{
		zoomPanel.dragStart = me_in.getPoint();
		zoomPanel.editor.textureView.setPanning( true );
		zoomPanel.editor.drawView.setPanning( true );
	}
	
	public void mouseClicked( MouseEvent me_in )
	{
	}
}
