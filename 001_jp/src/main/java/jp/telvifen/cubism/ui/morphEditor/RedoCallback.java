/*
 * On each change of a texture replacement edit, captures the canvas view state, resets GL,
 * reapplies the canvas size and then restores the captured view, so the viewer position survives
 * the reset.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.graphics.imageViewer.ViewState;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RedoCallback implements EditChangeListener
{
	final MorphImageSelectDialog owner ;

	RedoCallback( MorphImageSelectDialog dialog ){ owner = dialog ; }

	@Override
	public void stateChanged( EditChangeEvent e )
	{
		try {
			ViewState view = CubismApp.frame.getCanvasPanel().getViewState() ;
			CubismUpdater.resetGL() ;
			CubismUpdater.applyCanvasSize( false ) ;
			view.restore() ;
		}catch( Exception ex ){ ex.printStackTrace(); }
	}
}
