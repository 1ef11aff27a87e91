/*
 * Repaints the preview canvas after any insert, removal or attribute change in the scale field, so
 * the preview follows each edit of the percentage.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextChangeListener implements DocumentListener{
	final MorphTextureRelocatorPanel panel;
	
	TextChangeListener(MorphTextureRelocatorPanel c){ panel=c;}
	
	@Override
	public void removeUpdate(DocumentEvent e) { panel.canvas.repaint(); }
	@Override
	public void insertUpdate(DocumentEvent e) { panel.canvas.repaint(); }
	@Override
	public void changedUpdate(DocumentEvent e) { panel.canvas.repaint(); }
}/*class*/
