/*
 * Swing action that, when fired, sends its stored flag e and index to
 * CubismPaletteManager.setOffsetValues with fixed false, true and false arguments.
 */
package jp.telvifen.cubism.ui.controls;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import jp.telvifen.cubism.CubismPaletteManager;

class FlaggedIndexAction extends AbstractAction 
{
	int index;
	boolean e;
	final PropertyPanel owner;
	public FlaggedIndexAction(PropertyPanel o, boolean e, boolean b, String s, int n) 
	{ 
		super(s); 
		this.owner=o;
		this.index=n; 
		this.e=e; 
	};
	public void actionPerformed(ActionEvent ae) { CubismPaletteManager.setOffsetValues(e, false, index, true, false);}
}
