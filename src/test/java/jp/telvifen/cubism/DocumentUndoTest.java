package jp.telvifen.cubism;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import jp.telvifen.cubism.undo.ParamDefSetEdit;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.param.ParamDefSet;

/**
 * Undo and redo of the modeler: an edit recorded in a document's undo manager marks the document
 * changed, undo puts the model back as it was, redo applies the edit again.
 */
public class DocumentUndoTest {

	@Test
	public void undoAndRedoOfAParameterSettingsEdit() throws Exception {
		ModelDocument doc = new ModelDocument();
		Model model = ModelFactory.createDefaultModel();
		doc.setModel(model);
		doc.setDirty(false);
		ParamDefSet before = model.getParamDefSet();
		ParamDefSet after = new ParamDefSet();

		doc.getUndoManager().addEdit(new ParamDefSetEdit(model, after));
		assertSame(after, model.getParamDefSet());
		assertTrue(doc.isDirty());
		assertTrue(doc.getUndoManager().canUndo());

		doc.getUndoManager().undo();
		assertSame(before, model.getParamDefSet());
		assertFalse(doc.getUndoManager().canUndo());

		doc.getUndoManager().redo();
		assertSame(after, model.getParamDefSet());
	}

	@Test
	public void twoQuickEditsOfOneNameUndoAndRedoTogether() throws Exception {
		ModelDocument doc = new ModelDocument();
		Model model = ModelFactory.createDefaultModel();
		doc.setModel(model);
		ParamDefSet before = model.getParamDefSet();
		ParamDefSet last = new ParamDefSet();

		// the modeler merges edits of one name that come within 400 ms
		doc.getUndoManager().addEdit(new ParamDefSetEdit(model, new ParamDefSet()));
		doc.getUndoManager().addEdit(new ParamDefSetEdit(model, last));

		doc.getUndoManager().undo();
		assertSame(before, model.getParamDefSet());
		assertFalse(doc.getUndoManager().canUndo());
		doc.getUndoManager().redo();
		assertSame(last, model.getParamDefSet());
	}
}
