/*
 * Handles a click on the row's toggle. It snapshots every attribute into one compound undo edit,
 * converts their sequences with SequenceUtil, registers the edit with the undo manager and marks
 * the document dirty. If any step throws, the toggle is resynchronized from the attributes and an
 * error dialog shows the exception message.
 */
package jp.lanlanex.movie.ui.track.effect;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import a.MovieStrings;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.SequenceUtil;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;

class ResetAttrListener implements ActionListener {
	ResetAttrListener(AttrEffectRow owner) {
		this.owner = owner;
	}
	/*
	 *  (非 Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		try{
			if(owner.effectAttr == null) return;
			IMvAttr[] attrs = owner.effectAttr.getAttrs();
			CompoundEdit u = new CompoundEdit();
			for (int i = 0; i < attrs.length; i++) {
				IMvAttr attr = attrs[i];
				u.addEdit(SnapshotUndoEdit.create(MovieStrings.lookup("MOVI-0177")
				,attr));
			}

			// Must come after the snapshots; in the reverse order the undo edit would record
			// values that are already converted.
			SequenceUtil.convertSequences(attrs);

			owner.editor.getUndoManager().saveUndoSelection(u);
			owner.editor.getUndoManager().saveRedoSelection(u);
			// Registering this listener makes later state changes of the edit mark the document
			// dirty as well.
			u.addListener(new ResetAttrEditListener(this));
			owner.editor.getUndoManager().addEdit(u);
			owner.editor.getDoc().getCurrentDoc().setDirty(true);
		}catch(Exception e) {e.printStackTrace();
			// Re-reading the sequence state makes the toggle match the attributes again after a
			// failed conversion.
			owner.selectAllBox.setSelected(SequenceUtil.hasLinearSequence(owner.effectAttr.getAttrs()));
			// String.valueOf shows the text null instead of failing when the exception carries no
			// message.
			JOptionPane.showMessageDialog(owner.attrPanel, String.valueOf(e.getMessage()),
					MovieStrings.lookup("MOVI-0049"), JOptionPane.ERROR_MESSAGE);
		}
	}
	final AttrEffectRow owner;
}
