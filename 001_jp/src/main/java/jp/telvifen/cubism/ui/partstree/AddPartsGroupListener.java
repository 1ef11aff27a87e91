/*
 * Asks the user for a name, builds a new parts group from the model's current state, appends it to
 * the model's group list and selects it. Cancelling the dialog adds nothing, and any exception is
 * printed and swallowed.
 */
package jp.telvifen.cubism.ui.partstree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import a.Translator;
import jp.lanlanex.model3Dp.parts.visibleSet.PartsGroup;

class AddPartsGroupListener
implements ActionListener
{
	final PartsTreePanel panel;

	AddPartsGroupListener( PartsTreePanel panel )
	{
		this.panel = panel;
	}

	/**
	 * [新規パーツ名セット] [Add]ボタンを押した
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
	    try {
	        String name = JOptionPane.showInputDialog(
	                panel.popupButton, Translator.tr2( "CUBI-0776" ), Translator.tr2( "CUBI-0777" ));
	        // A null result means the dialog was cancelled. An empty string is not null, so it
	        // still creates a group with an empty name.
	        if( name == null )
	            return;
	        
	        ArrayList groupList = panel.model.getVisibleGroups();
	        
	        PartsGroup group = new PartsGroup(name);
	        group.collectVisible( panel.model );
	        // The list is changed in place and then passed back through setVisibleGroups, so the
	        // model receives the updated list.
	        groupList.add( group );

	        panel.model.setVisibleGroups( groupList );
	        panel.model.setSelectedVisibleGroup( group );
	        
	    } catch (Exception ex)
	    {
	        ex.printStackTrace();
	    }
	}

}
