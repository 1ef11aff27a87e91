/*
 * Swing action labelled with the given text; when fired it passes the enabled value set at
 * construction to CubismPaletteManager.setMorphFlags.
 */
package jp.telvifen.cubism.ui.controls;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.telvifen.cubism.CubismPaletteManager;

class FlagAction extends AbstractAction 
{
	boolean enabled=true;	// True until otherwise stated.

    final PropertyPanel owner;
    public FlagAction(PropertyPanel o, String s, boolean e) 
    { 
    	super(s);
    	this.owner=o;
    	this.enabled=e; 
    };
    
	public void actionPerformed(ActionEvent ae) { CubismPaletteManager.setMorphFlags(enabled, true, false);};
}
