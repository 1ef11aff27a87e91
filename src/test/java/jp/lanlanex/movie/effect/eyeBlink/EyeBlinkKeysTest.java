/*
 * Generates eye-blink keys for a model track and checks how often the eyes are shut. A blank model
 * gets two eye draw data, each driven by its own eye-open parameter, and is saved to a file. The
 * file is loaded into a 300-frame model track in a new scene. The blink effect is set up through
 * its editor panel, its keys are generated, and it is added to the track. Both parameters are then
 * sampled at every frame. The application type is global state, so it is switched to the animator
 * for the test and set back afterwards.
 */
package jp.lanlanex.movie.effect.eyeBlink;

import static org.junit.Assert.assertTrue;

import java.io.File;

import jp.lanlanex.framework.progress.Progress;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.param.ParamDefSet;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.track.resource.Res_Linked_Model;
import jp.lanlanex.framework.ID;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EyeBlinkKeysTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Captured when JUnit builds the test instance, before the test changes the type, so the
	 * method run after the test can put the original back.
	 */
	final EditorMode oldType = ReleaseNotes.getAppType();

	@After
	public void restoreAppType() {
		ReleaseNotes.setAppType(oldType);
	}

	/**
	 * Builds an eye whose shape depends on one parameter: at value 0 it is a 40 by 2 rectangle, at
	 * value 1 it is 40 by 22, both at x 100 and the given y.
	 */
	static DrawDataCreator eye(String id, ID.Param param, double y) {
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData(id), IDa.BASE_DATA);
		IInterpolatable[] keys = new IInterpolatable[2];
		for (int i = 0; i < 2; i++) {
			DDPointShapeFill fill = new DDPointShapeFill(new IDa.DrawData(id), IDa.BASE_DATA);
			fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(100, y, 40, 2 + 20 * i), 1f));
			keys[i] = fill;
		}
		dc.setEntries(new IInterpolatable[] { new Range(param, new double[] { 0, 1 }, keys) });
		return dc;
	}

	/** Eye blink on a model track (eyes chosen as the dialog preselects them): the eyes are open but now and then shut. */
	@Test
	public void eyesBlinkNowAndThen() throws Exception {
		ReleaseNotes.setAppType(EditorMode.ANIMATOR);
		Model model = ModelFactory.createBlankModel();
		// named parameters, as a model file made in the modeler carries them
		ParamDefSet defs = new ParamDefSet();
		defs.addDef(new ParamDefDouble(ParamIds.PARAM_EYE_L_OPEN, "Eye L Open", 0, 1, 1, ""));
		defs.addDef(new ParamDefDouble(ParamIds.PARAM_EYE_R_OPEN, "Eye R Open", 0, 1, 1, ""));
		model.setParamDefSet(defs);
		model.getPartsDataArray()[0].addDrawDataCreator(eye("D_EYE_L", ParamIds.PARAM_EYE_L_OPEN, 100));
		model.getPartsDataArray()[0].addDrawDataCreator(eye("D_EYE_R", ParamIds.PARAM_EYE_R_OPEN, 200));
		File file = tmp.newFile("eyes.cmox");
		// The track is loaded from the saved file, not from the model in memory, so the parameter
		// definitions come from the file as they would for a modeler's file.
		model.save(file);
		MvScene scene = MvScene.newScene();
		MvTrack_Live2DModel track = new MvTrack_Live2DModel();
		track.load(new Res_Linked_Model(file), new Point2(160, 120));
		track.setDuration(300);
		scene.getRootTrack().insertChild(track, 0);

		MvEffect_EyeBlink blink = new MvEffect_EyeBlink(track);
		// The panel's settings are applied before the keys are generated, so the blink uses the
		// eyes as the dialog preselects them.
		assertTrue(new EyeBlinkEditor(scene, track, blink).panel.applySettings());
		assertTrue(blink.generateBlinkKeys(scene, Progress.nullToNullProgressHandler(null)));
		track.getEffectManager().addEffect(blink);

		// a blink lasts 6 frames at 30 fps; the first starts within 4 seconds, the next 3 to 9 seconds after: at most 4 here
		for (ID.Param eye : new ID.Param[] { ParamIds.PARAM_EYE_L_OPEN, ParamIds.PARAM_EYE_R_OPEN }) {
			MvAttrF attr = track.attrFor(eye);
			int shut = 0, open = 0;
			for (int f = 0; f < 300; f++) {
				double v = track.getEffectManager().evaluateAttr(attr.getId(), 1.0, f, false, 0);
				if (v < 0.5) shut++;
				if (v > 0.99) open++;
			}
			// With at most 4 blinks of 6 frames each, no more than 24 of the 300 frames can be
			// shut and at least 276 are fully open; at least one shut frame shows that a blink
			// falls within the 10 seconds.
			assertTrue(shut >= 1 && shut <= 4 * 6);
			assertTrue(open >= 300 - 4 * 6);
		}
	}
}
