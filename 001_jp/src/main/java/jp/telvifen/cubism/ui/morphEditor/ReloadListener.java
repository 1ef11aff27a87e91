/*
 * Edit-change listener that, on each event, clears the panel's selected points, refreshes the
 * selection, reinitialises the panel, updates the layer overlay and repaints; it does not read the
 * event.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class ReloadListener implements EditChangeListener
{
	final MorphEditPanel parent;

	ReloadListener( MorphEditPanel parent )
	{
		this.parent = parent;
	}
	@Override
	public void stateChanged( EditChangeEvent e )
	{
		parent.selectedPoints.clear();
		parent.selectedPoints.refresh( 0 );

		parent.getPanel();
		parent.updateLayerOverlay();
		parent.repaint();
	}
}
