/*
 * Lets the user pick a new edit colour for one part through a colour picker anchored on the tree,
 * then repaints the main view. A null result from the picker leaves the colour unchanged.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismUpdater;
import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.graphics.colorpicker.ColorPicker;
import jp.lanlanex.model3Dp.parts.PartsData;

class ChangePartsColorListener implements ActionListener
{
	final PartsTreePanel panel;
	private final PartsData partsData;

	ChangePartsColorListener( PartsTreePanel panel, PartsData data )
	{
		this.panel = panel;
		partsData = data;
	}

	/**
	 * 
	 * パーツのポップアップメニューから [パーツの編集色] を選んだときの処理
	 */
	@Override
	public void actionPerformed( ActionEvent e )
	{
		// The part's current edit colour is passed in as the picker's starting value.
		LDColor color = ColorPicker.chooseColor( panel.tree, partsData.getEditColor() );

		if( color != null )
		{
			partsData.setEditColor( color );
			CubismUpdater.repaintMain();
		}
	}
}
