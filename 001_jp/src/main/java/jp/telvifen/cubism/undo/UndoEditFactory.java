/*
 * Builds undo records for the objects in a selection. buildEdits looks up each selected id in the
 * draw context. For each draw data or base data it finds, it adds a SnapshotUndoEdit that has
 * already captured the object's current state. Later changes to those objects can then be undone
 * together as one compound edit. createEdit passes a node list to SelectionEdit.create.
 */
package jp.telvifen.cubism.undo;

import java.util.ArrayList;

import a.Translator;
import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.IDa.BaseData;
import jp.lanlanex.model3Dp.IDa.DrawData;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelDrawContext;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.IBaseCreatorEnt;
import jp.lanlanex.model3Dp.parts.draw.data.IDrawData;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.CompoundEdit;
import jp.lanlanex.ui.errors.SnapshotUndoEdit;
import jp.telvifen.cubism.selection.ObjectSelection;

public class UndoEditFactory {
	/**
	 * Adds one SnapshotUndoEdit to edits for each selected draw data or base data, creating the
	 * compound edit when edits is null. With an empty selection, edits comes back unchanged, and
	 * it may still be null.
	 */
	static public CompoundEdit buildEdits(ModelDrawContext mdc,
			CompoundEdit edits, ObjectSelection selection) {
		ID[] ids = selection.getObjects();
		if (ids == null || ids.length == 0) {
			// 選択がないときは、何もしない。
			return edits;
		}
		if (edits == null) {
			edits = new CompoundEdit();
		}

		for (int i = 0; i < ids.length; i++) {
			// DrawDataを編集可能にする
			if (ids[i] instanceof DrawData) {
				try {
					IDrawData data = mdc
							.getDrawDataById((DrawData) ids[i]);
					// Ids with no matching object in the context are skipped and add no edit.
					if (data != null) {
						// サブ編集可能に
						SnapshotUndoEdit factory = new SnapshotUndoEdit(Translator.tr2("CUBI-1018"), data);
						// The snapshot reflects the object as of this call, so undo returns it to
						// this state.
						factory.captureUndoState(data);
						factory.setUndoable(true);
						edits.addEdit(factory);
					}
				} catch (CloneException e) {
					e.printStackTrace();
				}
			}
			// BaseDataを編集可能にする
			if (ids[i] instanceof BaseData) {
				try {
					IBaseCreatorEnt entry = mdc
							.getBaseCreatorEnt((BaseData) ids[i]);
					if (entry != null) {
						SnapshotUndoEdit factory = new SnapshotUndoEdit(Translator.tr2("CUBI-1019"), entry);
						factory.captureUndoState(entry);
						factory.setUndoable(true);
						edits.addEdit(factory);
					}
				} catch (CloneException e) {
					e.printStackTrace();
				}
			}
		}
		return edits;
	}
	static public SelectionEdit createEdit(Model model, ArrayList nodes) {
		return SelectionEdit.create(model, nodes);
	}
}
