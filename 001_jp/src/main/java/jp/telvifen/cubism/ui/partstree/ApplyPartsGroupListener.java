/*
 * Applies one fixed parts group to the model, makes it the selected group, then repaints the view
 * and refreshes the panels. Any exception is printed and the remaining steps are skipped.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismUpdater;
import jp.lanlanex.model3Dp.parts.visibleSet.PartsGroup;

/**
 * パーツセットのポップアップメニューから [適用] を選んだときの処理
 */
class ApplyPartsGroupListener implements ActionListener
{
	final PartsTreePanel panel;
	private final PartsGroup group;

	ApplyPartsGroupListener( PartsTreePanel panel, PartsGroup partsGroup )
	{
		this.panel = panel;
		group = partsGroup;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
	    try {
	    	// The group must be applied before the repaint and refresh, so that they draw the new
	    	// visibility.
	    	group.applyVisibility( panel.model, true );
	    	panel.model.setSelectedVisibleGroup( group );
	        CubismUpdater.repaintView();
	        CubismUpdater.refreshPanels();
	        
	    } catch (Exception ex)
	    {
	        ex.printStackTrace();
	    }
	}
}
