/*
 * Removes the model's selected parts group from its group list, writes the list back and clears
 * the selection. Any exception is printed and swallowed.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import jp.lanlanex.model3Dp.parts.visibleSet.PartsGroup;

class RemovePartsGroupListener
implements ActionListener
{
	final PartsTreePanel panel;

	RemovePartsGroupListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	/**
	 * [パーツセットの削除]
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
	    try {
	        ArrayList groupList = panel.model.getVisibleGroups();
	        // With no selected group this removes a null entry if the list has one, otherwise the
	        // list is unchanged.
	        groupList.remove( panel.model.getSelectedVisibleGroup() );
	        panel.model.setVisibleGroups( groupList );
	        panel.model.setSelectedVisibleGroup( (PartsGroup)null );
	        
	    } catch (Exception ex)
	    {
	        ex.printStackTrace();
	    }
	}

}
