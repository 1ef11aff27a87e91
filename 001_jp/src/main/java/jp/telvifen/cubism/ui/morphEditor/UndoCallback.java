/*
 * Reapplies the canvas size and restores the canvas view whenever the dialog's registered session
 * edit reports a change; unlike RedoCallback, it does not reset GL.
 */
package jp.telvifen.cubism.ui.morphEditor;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.graphics.imageViewer.ViewState;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/**
テクスチャリサイズ等のテクスチャを操作したあとに描画状態を復元する
*/
class UndoCallback implements EditChangeListener
{
	final MorphImageSelectDialog owner ;

	UndoCallback( MorphImageSelectDialog dialog ){ owner = dialog ; }

	@Override
	public void stateChanged( EditChangeEvent e )
	{
		try {
			// The view state is captured before applyCanvasSize so that restore can return the
			// canvas to the position it had before.
			ViewState view = CubismApp.frame.getCanvasPanel().getViewState() ;
			CubismUpdater.applyCanvasSize( false ) ;
			view.restore() ;
		}catch( Exception ex ){ ex.printStackTrace(); }
	}
}
