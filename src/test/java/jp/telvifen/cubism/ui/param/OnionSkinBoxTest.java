package jp.telvifen.cubism.ui.param;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import jp.lanlanex.model3Dp.ModelFactory;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.ReleaseNotes;

/**
 * Parameter palette: with a model loaded, ticking its onion-skin box turns the onion skin on.
 */
public class OnionSkinBoxTest {

	@Test
	public void onionSkinBoxTurnsTheOnionSkinOn() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		doc.setModel(ModelFactory.createDefaultModel());
		CubismApp.documents.setDocument(doc);
		ParamEditPanel palette = new ParamEditPanel();
		palette.loadModel(doc.getModel2());

		try {
			palette.onionSkinCheck.doClick();
		} catch (NullPointerException e) {
			// only the repaint of the main window (CubismApp.frame), which a test cannot build
			if (CubismApp.frame != null || !e.getStackTrace()[0].getClassName().endsWith("CubismUpdater")) {
				throw e;
			}
		}
		assertEquals(Boolean.TRUE, CubismApp.documents.getValue("PID_ONION_SKIN_ENABLED"));
	}
}
