/*
 * Forwards every UndoableEdit call to one NamedEdit, chosen by the kind of parts target passed in.
 * A DrawDataCreator target gets a DrawDataChangeEdit and an IBaseDataCreator target gets a
 * BaseDataChangeEdit. Both are built from the same model, base data id, map of old child meshes
 * and parameter selection. Undo, redo, merging, naming and die are all decided by the wrapped
 * edit.
 */
package jp.telvifen.cubism.undo;

import java.util.HashMap;

import javax.swing.undo.UndoableEdit;

import jp.telvifen.cubism.selection.ParamSelection;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.parts.IPartsTarget;
import jp.lanlanex.model3Dp.parts.base.creator.IBaseDataCreator;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.ui.errors.CloneException;
import jp.lanlanex.ui.errors.NamedEdit;

/**
 * <p>ターゲットの種類に応じたEditへ処理を委譲するUndoableEdit
 */
public class EditDelegate implements UndoableEdit {
	/**
	 * Set only in the constructor and read by every method without a null check, so the target
	 * must be one of the two handled kinds.
	 */
	NamedEdit delegate;

	public EditDelegate(Model m, IPartsTarget target,
			IDa.BaseData baseDataId,
			HashMap targetAndOldChildMeshes, ParamSelection paramSelection)
			throws TransformException, CloneException {

		// DrawDataCreator is tested first, so a target that is both kinds is handled as draw data.
		if (target instanceof DrawDataCreator) {
			// ターゲットがDrawDataCreatorの場合
			delegate = new DrawDataChangeEdit(m, (DrawDataCreator) target,
					baseDataId, targetAndOldChildMeshes, paramSelection);
		} else if (target instanceof IBaseDataCreator) {
			// ターゲットがIBaseDataCreatorの場合
			delegate = new BaseDataChangeEdit(m, (IBaseDataCreator) target,
					baseDataId, targetAndOldChildMeshes, paramSelection);
		}

	}

	@Override
	public boolean canUndo() {
		return delegate.canUndo();
	}

	@Override
	public boolean canRedo() {
		return delegate.canRedo();
	}

	@Override
	public void die() {
		delegate.die();
	}

	/**
	 * Merging and replacing follow the wrapped edit's rules; this wrapper adds none of its own.
	 */
	@Override
	public boolean addEdit(UndoableEdit anEdit) {
		return delegate.addEdit(anEdit);
	}

	@Override
	public boolean replaceEdit(UndoableEdit anEdit) {
		return delegate.replaceEdit(anEdit);
	}

	@Override
	public boolean isSignificant() {
		return delegate.isSignificant();
	}

	@Override
	public String getPresentationName() {
		return delegate.getPresentationName();
	}

	@Override
	public String getUndoPresentationName() {
		return delegate.getUndoPresentationName();
	}

	@Override
	public String getRedoPresentationName() {
		return delegate.getRedoPresentationName();
	}

	@Override
	public void undo() {
		delegate.undo();
	}

	@Override
	public void redo() {
		delegate.redo();
	}
}
