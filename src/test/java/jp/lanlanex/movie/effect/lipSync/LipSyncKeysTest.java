/*
 * Generates lip-sync keys for a model from a sound track and checks the mouth against the sound. A
 * blank model gets one mouth draw data whose shape follows the mouth-open parameter, and is saved.
 * A two-second WAV file with a silent first second and a 440 Hz tone in the second is written.
 * Both are loaded as tracks of one scene, with ids so that the effect can name the sound track.
 * The effect's keys are then sampled in the silence and in the tone.
 */
package jp.lanlanex.movie.effect.lipSync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.scene.MvScene;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.track.MvTrack_QuickTime;
import jp.lanlanex.movie.track.TrackID;
import jp.lanlanex.movie.track.resource.Res_Linked_Model;
import jp.lanlanex.movie.track.resource.Res_Linked_QTClone;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LipSyncKeysTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Captured when the test instance is built, before the test switches to the animator, and
	 * restored after each test because the application type is shared global state.
	 */
	final EditorMode oldType = ReleaseNotes.getAppType();

	@After
	public void restoreAppType() {
		ReleaseNotes.setAppType(oldType);
	}

	/**
	 * Both keys are 40 by 40 boxes at y 100, so only x differs: the mouth moves from x 0 at value
	 * 0 to x 200 at value 1.
	 */
	static DDPointShapeFill box(double x) {
		DDPointShapeFill fill = new DDPointShapeFill(new IDa.DrawData("D_MOUTH"), IDa.BASE_DATA);
		fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(x, 100, 40, 40), 1f));
		return fill;
	}

	/** Lip sync from a sound track: the mouth of the model stays shut in the silence and opens with the sound. */
	@Test(timeout = 60000) // a failed sound load shows a message box that would wait
	public void mouthFollowsTheSound() throws Exception {
		ReleaseNotes.setAppType(EditorMode.ANIMATOR);
		Model model = ModelFactory.createBlankModel();
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_MOUTH"), IDa.BASE_DATA);
		dc.setEntries(new IInterpolatable[] { new Range(ParamIds.PARAM_MOUTH_OPEN_Y, new double[] { 0, 1 },
				new IInterpolatable[] { box(0), box(200) }) });
		model.getPartsDataArray()[0].addDrawDataCreator(dc);
		File modelFile = tmp.newFile("mouth.cmox");
		model.save(modelFile);
		// one second of silence, then one second of a 440 Hz tone
		int rate = 22050;
		// Two seconds of 16-bit mono samples: 22050 samples per second times 2 seconds times 2
		// bytes gives 88200 bytes. Only the second second is filled below, so the first stays
		// zero, which is silence.
		byte[] pcm = new byte[rate * 2 * 2];
		for (int i = rate; i < 2 * rate; i++) {
			short v = (short) (12000 * Math.sin(2 * Math.PI * 440 * i / rate));
			// Low byte first, to match the little-endian AudioFormat given when the file is
			// written.
			pcm[2 * i] = (byte) v;
			pcm[2 * i + 1] = (byte) (v >> 8);
		}
		File wav = tmp.newFile("voice.wav");
		// The length is counted in sample frames, 2 * 22050 = 44100, one per two-byte sample.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), new AudioFormat(rate, 16, 1, true, false), 2 * rate),
				AudioFileFormat.Type.WAVE, wav);

		MvScene scene = MvScene.newScene();
		MvTrack_Live2DModel modelTrack = new MvTrack_Live2DModel();
		modelTrack.load(new Res_Linked_Model(modelFile), new Point2(160, 120));
		// The effect finds the sound track by its id, so both tracks get ids before the effect is
		// set up.
		modelTrack.setId(new TrackID("model"));
		scene.getRootTrack().insertChild(modelTrack, 0);
		MvTrack_QuickTime soundTrack = new MvTrack_QuickTime();
		soundTrack.loadMovie(new Res_Linked_QTClone(wav, null), scene.getMovieInfo(), new Point2(160, 120));
		soundTrack.setId(new TrackID("voice"));
		scene.getRootTrack().insertChild(soundTrack, 1);

		MvEffect_LipSync lipSync = new MvEffect_LipSync(modelTrack);
		lipSync.setSyncTrack(soundTrack.getId());
		lipSync.setMouthParam(ParamIds.PARAM_MOUTH_OPEN_Y);
		// No progress handler is passed; keys are generated on this thread before the effect is
		// added to the track.
		assertTrue(lipSync.generateKeyframes(scene, null));
		modelTrack.getEffectManager().addEffect(lipSync);

		MvAttrF mouth = modelTrack.attrFor(ParamIds.PARAM_MOUTH_OPEN_Y);
		// the keys lie AUDIO_OFFSET_MS (12 frames at 30 fps) after the sound they follow
		assertEquals(0.0, modelTrack.getEffectManager().evaluateAttr(mouth.getId(), 0, 20, false, 0), 1e-9);
		// At frame 20 the keys follow sound from frame 8, about 0.27 seconds, which is in the
		// silence, so the mouth is shut. At frame 45 they follow frame 33, 1.1 seconds, which is
		// inside the tone.
		assertTrue(modelTrack.getEffectManager().evaluateAttr(mouth.getId(), 0, 45, false, 0) > 0.5);
	}
}
