package jp.telvifen.cubism;

import static org.junit.Assert.assertSame;

import java.awt.event.ActionEvent;

import org.junit.Test;

import jp.telvifen.cubism.undo.ParamDefSetEdit;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.param.ParamDefSet;

/**
 * The Edit menu's undo and redo (and the toolbar buttons built from the same actions) act on the
 * current document: making a document current binds them to its undo history.
 */
public class EditMenuUndoTest {

	@Test
	public void undoAndRedoCommandsActOnTheCurrentDocument() {
		CubismController ctrl = new CubismController();
		CubismApp.mainFrame = ctrl;
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		CubismApp.documents.setDocument(doc);
		Model model = ModelFactory.createDefaultModel();
		doc.setModel(model);
		ParamDefSet before = model.getParamDefSet();
		ParamDefSet after = new ParamDefSet();
		doc.getUndoManager().addEdit(new ParamDefSetEdit(model, after));
		ActionEvent click = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null);

		ctrl.undoEditAction.actionPerformed(click);
		assertSame(before, model.getParamDefSet());
		ctrl.redoEditAction.actionPerformed(click);
		assertSame(after, model.getParamDefSet());
		ctrl.transformAction.actionPerformed(click);
		assertSame(before, model.getParamDefSet());
	}
}
