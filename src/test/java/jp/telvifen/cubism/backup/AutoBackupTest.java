package jp.telvifen.cubism.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import jp.telvifen.cubism.CubismApp;
import jp.telvifen.cubism.CubismController;
import jp.telvifen.cubism.EditorState;
import jp.telvifen.cubism.ModelDocument;
import jp.telvifen.cubism.WindowAnswer;
import jp.telvifen.cubism.options.ModelerOptions;
import jp.telvifen.cubism.undo.ParamDefSetEdit;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.param.ParamDefSet;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.ui.cursor.OkCancelDialog;

/**
 * Auto backup: with the option on, the backup timer runs at the chosen interval (minutes), and
 * each tick writes the changed model to the backup folder (data<date>.cmox for a model not saved
 * yet, beside path.txt); with the option off the timer stops.
 */
public class AutoBackupTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void stopTimer() {
		BackupManager.stop();
	}

	/**
	 * A fresh data folder, and as the active document a default model with the draw object
	 * D_FACE_00 in FACE, changed by one edit.
	 */
	void openChangedModel() throws Exception {
		AppPaths.setDataDir(tmp.newFolder("data").getAbsolutePath());
		CubismApp.mainFrame = new CubismController();
		CubismApp.documents = new EditorState();
		ModelDocument doc = new ModelDocument();
		CubismApp.documents.setDocument(doc);
		Model model = ModelFactory.createDefaultModel();
		DDPointShapeFill fill = new DDPointShapeFill(new IDa.DrawData("D_FACE_00"), IDa.BASE_DATA);
		fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(10, 20, 30, 40), 1f));
		DrawDataCreator creator = new DrawDataCreator(new IDa.DrawData("D_FACE_00"), IDa.BASE_DATA);
		creator.setEntries(new IInterpolatable[] { fill });
		model.getPartsDataArray()[1].addDrawDataCreator(creator);
		doc.setModel(model);
		doc.getUndoManager().addEdit(new ParamDefSetEdit(model, new ParamDefSet()));
	}

	@Test
	public void backupTimerWritesTheChangedModel() throws Exception {
		openChangedModel();

		ModelerOptions options = CubismApp.documents.getOptions();
		options.setBackupAvailable(true);
		options.setIntervalSec(3);
		BackupManager.start();
		assertTrue(BackupManager.timer.isRunning());
		assertEquals(3 * 60 * 1000, BackupManager.timer.getDelay());

		// one tick of the timer
		BackupManager.timer.getActionListeners()[0].actionPerformed(null);
		File dir = new File(AppPaths.getDataDir(), "backup");
		File backup = null;
		for (int i = 0; i < 100 && backup == null; i++) {
			Thread.sleep(100);
			File[] files = dir.listFiles((d, name) -> name.startsWith("data") && name.endsWith(".cmox"));
			if (files.length == 1 && new File(dir, "path.txt").exists()) {
				backup = files[0];
			}
		}
		assertNotNull(backup);
		Model back = Model.load(backup);
		assertNotNull(back.getPartsDataArray()[1].findDrawDataCreator(new IDa.DrawData("D_FACE_00")));
		assertEquals("", FileUtil.readText(new File(dir, "path.txt")));

		// a limit of 4096 MB is far above these few bytes, so backing up again deletes nothing
		options.setMaxMemoryMB(4096);
		BackupManager.backupNow();
		assertTrue(backup.exists());
		assertTrue(new File(dir, "path.txt").exists());

		// a new interval confirmed in the options dialog takes effect on the running timer
		options.setIntervalSec(1);
		WindowAnswer ok = new WindowAnswer(w -> w instanceof OkCancelDialog, w -> ((OkCancelDialog) w).confirm());
		CubismApp.mainFrame.optionsAction.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, null));
		assertNotNull(ok.stopWaiting());
		assertEquals(60 * 1000, BackupManager.timer.getDelay());

		options.setBackupAvailable(false);
		BackupManager.restartTimer();
		assertFalse(BackupManager.timer.isRunning());
	}

	@Test
	public void aTickWhileABackupIsStillSavingWritesNothing() throws Exception {
		openChangedModel();

		// the backup of an earlier tick is still saving; two more ticks come meanwhile
		BackupManager.running = true;
		try {
			BackupManager.backupNow();
			BackupManager.backupNow();
		} finally {
			BackupManager.running = false;
		}
		File[] files = new File(AppPaths.getDataDir(), "backup").listFiles((d, name) -> name.endsWith(".cmox"));
		assertEquals(0, files.length);
	}
}
