/*
 * Renames the model's selected parts group through an input dialog prefilled with its current
 * name. It then writes back the group list and clears the selected group. Cancelling leaves
 * everything as it was, and any exception is printed and swallowed.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import a.Translator;
import jp.lanlanex.model3Dp.parts.visibleSet.PartsGroup;

class RenamePartsGroupListener
implements ActionListener
{
	final PartsTreePanel panel;

	RenamePartsGroupListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	/**
	 * [パーツセット名の変更]
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
	    try {
	        ArrayList groupList = panel.model.getVisibleGroups();
	        PartsGroup group = panel.model.getSelectedVisibleGroup();
	        
	        // With no selected group, group is null and getName throws. The catch below only
	        // prints it, so nothing changes.
	        String name = JOptionPane.showInputDialog(
	                panel.popupButton, Translator.tr2( "CUBI-0776" ), group.getName());
	        
	        if( name == null )
	            return;
	        
	        // The name is changed on the group object that the list already holds, so writing back
	        // the same list carries the new name to the model.
	        group.setName( name );
	        
	        panel.model.setVisibleGroups( groupList );
	        panel.model.setSelectedVisibleGroup( (PartsGroup)null );
	        
	    } catch (Exception ex)
	    {
	        ex.printStackTrace();
	    }
	}

}
