package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.lanlanex.movie.ui.timeline.TimeLineModel;
import jp.lanlanex.ui.drag.IntSlider;
import jp.telvifen.type_editor.LDRect;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Time stretch (CMD_TL_TIME_STRETCH): the speed dialog's percentage stretches the selected keys. */
public class TimeStretchTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	static <T extends Component> T find(Container c, Class<T> type) {
		for (Component k : c.getComponents()) {
			if (type.isInstance(k)) return type.cast(k);
			if (k instanceof Container) {
				T t = find((Container) k, type);
				if (t != null) return t;
			}
		}
		return null;
	}

	@Test(timeout = 60000)
	public void selectedKeysAreStretched() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		assertTrue(AnimatorFixture.open(app, AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"))));
		ParamSliderTest.press(app, ParamIds.PARAM_ANGLE_X, 0, false);   // the slider writes -30 at frame 0
		ParamSliderTest.press(app, ParamIds.PARAM_ANGLE_X, 10, true);   // and 30 at frame 10
		app.getFileController().show(app.getFileController().reloadObjectItem.command);   // Object > reload builds the track's effects anew
		MvTrack_Live2DModel track = (MvTrack_Live2DModel) app.getCurrentDoc2().getScene().getRootTrack().getChild(0);
		MvAttrF angle = track.attrFor(ParamIds.PARAM_ANGLE_X);
		KeyClipboardTest.click(app, angle);   // the user clicks the parameter's key row (the reload left no track selected)
		TimeLineModel tlm = app.getDocController().getDockHolder().getModel();
		int row = 0;
		while (tlm.getAttrsAt(new LDRect(0, row, 1, 1))[0] == null || tlm.getAttrsAt(new LDRect(0, row, 1, 1))[0][0] != angle) row++;
		tlm.getTimeController().setState(0, row, new LDRect[] { new LDRect(0, row, 11, 1) });

		AnimeAppFrame frame = app.getDocController();
		SwingUtilities.invokeAndWait(() -> frame.setVisible(true));   // the dialog is placed beside the timeline's button
		try {
			L2DAnimeAppCtrl ctrl = app.getFileController();
			ctrl.show(ctrl.tlTimeStretchItem.command);
			assertTrue(frame.speedDialog.isShowing());
			find(frame.speedDialog.getContentPane(), IntSlider.class).setValue(200);
			find(frame.speedDialog.getContentPane(), JButton.class).doClick();
		} finally {
			frame.speedDialog.setVisible(false);
			frame.setVisible(false);
		}
		// 200 %: the 11 frames of the range become 22, the first key stays first and the last last
		assertArrayEquals(new int[] { 0, 21 }, angle.getKeyFrames());
		assertEquals(-30.0, angle.getValue(0), 1e-9);
		assertEquals(30.0, angle.getValue(21), 1e-9);
	}
}
