package jp.telvifen.anime;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import jp.lanlanex.framework.ID;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.movie.effect.attr.MvAttrF;
import jp.lanlanex.movie.track.MvTrack_Live2DModel;
import jp.telvifen.cubism.ui.v.rangeviewer.RangePanel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Parameters palette: a click on a parameter's slider writes a key at the caret frame, undone in one step. */
public class ParamSliderTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/** The slider of the palette row that shows the parameter. */
	static RangePanel slider(Container c, ID.Param id) {
		for (Component k : c.getComponents()) {
			if (k instanceof JComponent && ((JComponent) k).getClientProperty(ID.Param.class) instanceof ID.Param[]
					&& id.equals(((ID.Param[]) ((JComponent) k).getClientProperty(ID.Param.class))[0])) {
				return TimeStretchTest.find((Container) k, RangePanel.class);
			}
			if (k instanceof Container) {
				RangePanel p = slider((Container) k, id);
				if (p != null) return p;
			}
		}
		return null;
	}

	/** The user moves the caret to the frame and presses the parameter's slider at its left (minimum) or right (maximum) end. */
	static void press(AnimeAppModel app, ID.Param id, int frame, boolean right) throws Exception {
		// first a click on the parameter's key row: the palette shows the selected track, and the
		// clean-up at the end of an open can empty it after the open selected the track
		MvTrack_Live2DModel track = (MvTrack_Live2DModel) app.getCurrentDoc2().getScene().getRootTrack().getChild(0);
		KeyClipboardTest.click(app, track.attrFor(id));
		app.getCurrentDoc2().getCaretSelection().setPos(frame);
		AnimeAppFrame f = app.getDocController();
		SwingUtilities.invokeAndWait(() -> f.setVisible(true));   // the palette lays its sliders out
		try {
			RangePanel view = null;
			while (view == null || view.getWidth() == 0) {
				Thread.sleep(100);
				SwingUtilities.invokeAndWait(f::validate);
				view = slider(f.getContentPane(), id);
			}
			final RangePanel v = view;
			SwingUtilities.invokeAndWait(() -> {
				long t = System.currentTimeMillis();
				int x = right ? v.getWidth() - 1 : 0, y = v.getHeight() / 2;
				v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_PRESSED, t, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
				v.dispatchEvent(new MouseEvent(v, MouseEvent.MOUSE_RELEASED, t, 0, x, y, 1, false, MouseEvent.BUTTON1));
			});
		} finally {
			f.setVisible(false);
		}
	}

	@Test(timeout = 60000)
	public void sliderWritesAKeyAtTheCaret() throws Exception {
		AnimeAppModel app = AnimatorFixture.buildApp();
		AnimatorFixture.newProject(app, new File(tmp.getRoot(), "p.canx"), 800, 800, 30);
		assertTrue(AnimatorFixture.open(app, AnimatorFixture.saveBoxModel(tmp.newFile("box.cmox"))));
		MvTrack_Live2DModel track = (MvTrack_Live2DModel) app.getCurrentDoc2().getScene().getRootTrack().getChild(0);
		MvAttrF angle = track.attrFor(ParamIds.PARAM_ANGLE_X);
		press(app, ParamIds.PARAM_ANGLE_X, 5, true);   // the maximum, 30
		assertArrayEquals(new int[] { 5 }, angle.getKeyFrames());
		assertEquals(30.0, angle.getValue(5), 1e-9);
		app.getCurrentDoc2().getUndoManager().undo();
		assertArrayEquals(new int[0], angle.getKeyFrames());
	}
}
