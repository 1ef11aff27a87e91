/*
 * Swing action that sets the morph index in CubismPaletteManager to its stored index, then shows a
 * translated warning over CubismApp.frame if PropertyPanel.visibleFlag is still false.
 */
package jp.telvifen.cubism.ui.controls;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismPaletteManager;
import a.Translator;

class WarningOnceAction extends AbstractAction 
{
	int index=0;

    final PropertyPanel owner;
    public WarningOnceAction(PropertyPanel o, String s, int n) 
    {
    	super(s);
    	this.owner=o;
    	this.index=n;
    };
    
	public void actionPerformed(ActionEvent ae)
	{
		CubismPaletteManager.setMorphIndex(index, true, false);
		if(!PropertyPanel.visibleFlag)
		{
			JOptionPane.showMessageDialog(CubismApp.frame, 
				Translator.tr2("CUBI-0905")+Translator.tr2("CUBI-1463")+Translator.tr2("CUBI-0906")+
				Translator.tr2("CUBI-0907")+Translator.tr2("CUBI-0908")+
				Translator.tr2("CUBI-0909")+Translator.tr2("CUBI-0910")
			);
			// Setting the static flag stops later firings of any WarningOnceAction from showing
			// the dialog again while it stays true.
			PropertyPanel.visibleFlag = true;
		}
	}
}
