/*
 * Repaints the view and refreshes the palette defaults whenever the edit it is registered on
 * reports a state change; that edit is the compound edit MorphDragHandler builds on press.
 */
package jp.telvifen.cubism.view.morph;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

/**
 * <p>編集状態の変化時に表示を更新します。</p>
 * 
 */
class EditEndListener
    implements EditChangeListener
{
	final MorphDragHandler owner;

	EditEndListener( MorphDragHandler con )
	{
		owner = con;
	}

	@Override
	public void stateChanged( EditChangeEvent event )
	{
		CubismUpdater.repaintView();
		CubismUpdater.updatePaletteDefault();
	}
}
