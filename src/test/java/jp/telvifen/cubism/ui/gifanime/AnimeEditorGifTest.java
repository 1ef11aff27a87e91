package jp.telvifen.cubism.ui.gifanime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.lanlanex.design.layer.ImageCanvas;
import jp.lanlanex.framework.range.Range;
import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.ParamIds;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.type_editor.Bounds;

/**
 * Animated GIF from parameter poses: each frame of the editor keeps its own parameter values, and
 * the written GIF shows the model in those poses, with blended steps between them.
 */
public class AnimeEditorGifTest {

	static DDPointShapeFill box(float opacity) {
		DDPointShapeFill fill = new DDPointShapeFill(new IDa.DrawData("D_BOX"), IDa.BASE_DATA);
		fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(0, 0, 500, 1000), 1f));
		fill.setOpacity(opacity);
		return fill;
	}

	@Test
	public void framesShowTheirPoses() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		final Model model = ModelFactory.createBlankModel();
		DrawDataCreator dc = new DrawDataCreator(new IDa.DrawData("D_BOX"), IDa.BASE_DATA);
		// A box on the left half of the canvas: shown at -30, gone at +30.
		dc.setEntries(new IInterpolatable[] { new Range(ParamIds.PARAM_ANGLE_X, new double[] { -30, 30 },
				new IInterpolatable[] { box(1), box(0) }) });
		model.getPartsDataArray()[0].addDrawDataCreator(dc);

		// The editor runs on the event thread, where the model's runtime values live.
		final AnimeEditor[] editor = new AnimeEditor[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				editor[0] = new AnimeEditor(model, new ImageCanvas(1000, 1000), 140);
				ParamSelection pose = new ParamSelection();
				pose.setValue(ParamIds.PARAM_ANGLE_X, -30);
				editor[0].applyFrame(pose);
				new ItemInsertListener(editor[0].frameList, editor[0].frameList.frames.get(0)).actionPerformed(null);
				pose.setValue(ParamIds.PARAM_ANGLE_X, 30);
				editor[0].applyFrame(pose);
			}
		});
		// The thumbnails show the two poses: the box, then the empty canvas.
		int t = AnimeEditor.thumbSize;
		BufferedImage a = (BufferedImage) editor[0].frameList.frames.get(0).getIcon().getImage();
		BufferedImage b = (BufferedImage) editor[0].frameList.frames.get(1).getIcon().getImage();
		assertNotEquals(a.getRGB(t / 4, t / 2), a.getRGB(3 * t / 4, t / 2));
		assertEquals(a.getRGB(3 * t / 4, t / 2), b.getRGB(t / 4, t / 2));

		File gif = File.createTempFile("anime", ".gif");
		gif.deleteOnExit();
		editor[0].exportGif(gif);
		// Each written frame is a graphic control block (delay in 1/100 s) right before its image
		// block: two poses, each shown 1.5 s and followed by three blended steps of 0.1 s.
		byte[] d = Files.readAllBytes(gif.toPath());
		ArrayList<Integer> delays = new ArrayList<Integer>();
		for (int i = 0; i + 9 < d.length; i++) {
			if (d[i] == 0x21 && (d[i + 1] & 0xff) == 0xf9 && d[i + 2] == 4 && d[i + 7] == 0 && d[i + 8] == 0x2c) {
				delays.add((d[i + 4] & 0xff) | (d[i + 5] & 0xff) << 8);
			}
		}
		assertEquals(Arrays.asList(150, 10, 10, 10, 150, 10, 10, 10), delays);
	}
}
