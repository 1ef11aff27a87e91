/*
 * Runs the application's -changeID command with -randomPrefixLength over saved model files, then
 * reloads them. Each draw object ID becomes a random prefix of the requested length, a dot and the
 * object's index, and clip lists follow the renamed objects. The shared data directory points at a
 * temporary folder for the run and is restored in a finally block, so a failing run still leaves
 * AppPaths as it was.
 */
package jp.telvifen.tools.idchanger;

import static org.junit.Assert.*;

import java.io.File;
import java.util.Iterator;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.util.AppPaths;
import jp.telvifen.cubism.CubismApp;
import jp.telvifen.type_editor.Bounds;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DrawableObjectIdChangerTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Builds a draw object holding one filled rectangle under the given ID. A non-null clip adds
	 * that other draw object to the fill's clip list, which gives the renaming a reference to
	 * follow.
	 */
	static DrawDataCreator fill(String id, IDa.DrawData clip) {
		DDPointShapeFill f = new DDPointShapeFill(new IDa.DrawData(id), IDa.BASE_DATA);
		f.setPointShape(PointShapeFactory.createRectShape(new Bounds(10, 20, 30, 40), 1f));
		if (clip != null) f.setClipDataList(new IDa.DrawData[] { clip });
		DrawDataCreator c = new DrawDataCreator(new IDa.DrawData(id), IDa.BASE_DATA);
		c.setEntries(new IInterpolatable[] { f });
		return c;
	}

	@Test
	public void changeIdGivesEveryDrawObjectOfTheFolderANewPrefix() throws Exception {
		File dir = tmp.newFolder("models");
		// Both files hold the same two IDs, and each file's prefix is read from its own first
		// object, so the test does not assume the files share a prefix.
		for (String name : new String[] { "a.cmox", "b.cmox" }) {
			Model model = ModelFactory.createDefaultModel();
			model.getPartsDataArray()[1].addDrawDataCreator(fill("D_FACE_00", null));
			model.getPartsDataArray()[1].addDrawDataCreator(fill("D_FACE_01", new IDa.DrawData("D_FACE_00")));
			model.save(new File(dir, name));
		}
		File data = AppPaths.getDataDir();
		AppPaths.setDataDir(tmp.newFolder("data").getPath());
		try {
			CubismApp.main(new String[] { "-changeID", "-randomPrefixLength", "6", dir.getPath() });
		} finally {
			AppPaths.setDataDir(data.getPath());
		}

		for (String name : new String[] { "a.cmox", "b.cmox" }) {
			Model back = Model.load(new File(dir, name));
			Iterator it = back.getDrawCreatorIterable().iterator();
			DrawDataCreator first = (DrawDataCreator) it.next(), second = (DrawDataCreator) it.next();
			assertFalse(it.hasNext());
			// With length 6 the new ID is six prefix characters, a dot and the index, so
			// substring(0, 6) yields the prefix that both IDs must start with.
			String prefix = first.getDrawData().toString().substring(0, 6);
			assertEquals(prefix + ".0", first.getDrawData().toString());
			assertEquals(prefix + ".1", second.getDrawData().toString());
			// the clip reference follows the renamed draw object
			DDPointShapeFill clipped = (DDPointShapeFill) second.getInterpolatables()[0];
			assertEquals(first.getDrawData(), clipped.getClipDataList()[0]);
		}
	}

	@Test
	public void anOddPrefixLengthGivesAPrefixOfThatLength() throws Exception {
		File file = new File(tmp.newFolder("odd"), "c.cmox");
		Model model = ModelFactory.createDefaultModel();
		model.getPartsDataArray()[1].addDrawDataCreator(fill("D_FACE_00", null));
		model.save(file);
		File data = AppPaths.getDataDir();
		AppPaths.setDataDir(tmp.newFolder("data").getPath());
		try {
			CubismApp.main(new String[] { "-changeID", "-randomPrefixLength", "7", file.getPath() });
		} finally {
			AppPaths.setDataDir(data.getPath());
		}

		DrawDataCreator only = (DrawDataCreator) Model.load(file).getDrawCreatorIterable().iterator().next();
		// A length of 7 must give exactly seven letters or digits before .0. The ID is also the
		// failure message, so a mismatch shows what was produced.
		assertTrue(only.getDrawData().toString(), only.getDrawData().toString().matches("[A-Za-z0-9]{7}\\.0"));
	}
}
