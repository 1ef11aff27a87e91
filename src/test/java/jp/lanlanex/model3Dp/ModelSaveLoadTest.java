/*
 * Checks that a model keeps its content through a save to a .cmox file and a load, and through
 * copy. Each test starts from the default model, adds draw data or state to one parts entry, and
 * compares the result after saving and loading, or copying. The parts list, the parameter
 * definitions and the added draw data's bounds are compared. The TemporaryFolder rule gives each
 * test a fresh folder for the files it writes.
 */
package jp.lanlanex.model3Dp;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.grid.ptCurve.PointShapeFactory;
import jp.lanlanex.model3Dp.param.IParamDef;
import jp.lanlanex.model3Dp.param.ParamDefDouble;
import jp.lanlanex.model3Dp.parts.PartsData;
import jp.lanlanex.model3Dp.parts.draw.creator.DrawDataCreator;
import jp.lanlanex.model3Dp.parts.draw.data.DDImage;
import jp.lanlanex.model3Dp.parts.draw.data.DDPointShapeFill;
import jp.telvifen.cubism.ui.morphEditor.source.SourceImage_PSD;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.image.LDImage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ModelSaveLoadTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void defaultModelSurvivesXmlSaveAndLoad() throws Exception {
		Model model = ModelFactory.createDefaultModel();
		// The tests add their draw data to the parts entry at index 1 of the default model, and
		// look it up there after loading.
		PartsData face = model.getPartsDataArray()[1];
		DDPointShapeFill fill = new DDPointShapeFill(new IDa.DrawData("D_FACE_00"), IDa.BASE_DATA);
		fill.setPointShape(PointShapeFactory.createRectShape(new Bounds(10, 20, 30, 40), 1f));
		DrawDataCreator creator = new DrawDataCreator(new IDa.DrawData("D_FACE_00"), IDa.BASE_DATA);
		creator.setEntries(new IInterpolatable[] { fill });
		face.addDrawDataCreator(creator);

		File file = tmp.newFile("model.cmox");
		model.save(file);
		Model back = Model.load(file);

		PartsData[] a = model.getPartsDataArray(), b = back.getPartsDataArray();
		assertEquals(a.length, b.length);
		for (int i = 0; i < a.length; i++) {
			// Parts are matched by position, so the loaded model must keep the order of its parts
			// as well as their count.
			assertEquals(a[i].getPartsData(), b[i].getPartsData());
			assertEquals(a[i].getDrawDataCount(), b[i].getDrawDataCount());
		}
		IParamDef[] pa = model.getParamDefSet().getDefs(), pb = back.getParamDefSet().getDefs();
		assertEquals(pa.length, pb.length);
		for (int i = 0; i < pa.length; i++) {
			assertEquals(pa[i].getId(), pb[i].getId());
			// Only double parameters have their range and default compared, and with a delta of 0,
			// so these values must come back exactly; other definitions are matched by id alone.
			if (pa[i] instanceof ParamDefDouble) {
				assertEquals(((ParamDefDouble) pa[i]).getMinValue(), ((ParamDefDouble) pb[i]).getMinValue(), 0);
				assertEquals(((ParamDefDouble) pa[i]).getMaxValue(), ((ParamDefDouble) pb[i]).getMaxValue(), 0);
				assertEquals(((ParamDefDouble) pa[i]).getDefaultValue(), ((ParamDefDouble) pb[i]).getDefaultValue(), 0);
			}
		}
		// The fill is found again by the same draw data id, and its base data must still be the
		// one it was created with.
		DrawDataCreator c = b[1].findDrawDataCreator(new IDa.DrawData("D_FACE_00"));
		assertNotNull(c);
		assertEquals(IDa.BASE_DATA, c.getBaseData());
		DDPointShapeFill f2 = (DDPointShapeFill) c.getInterpolatables()[0];
		// A tolerance of 1e-3 lets the loaded bounds differ by small rounding from the rectangle
		// built before saving.
		assertEquals(fill.getBounds().getX(), f2.getBounds().getX(), 1e-3);
		assertEquals(fill.getBounds().getY(), f2.getBounds().getY(), 1e-3);
		assertEquals(fill.getBounds().getWidth(), f2.getBounds().getWidth(), 1e-3);
		assertEquals(fill.getBounds().getHeight(), f2.getBounds().getHeight(), 1e-3);
	}

	@Test
	public void imageIsPlacedAfterXmlLoad() throws Exception {
		Model model = ModelFactory.createDefaultModel();
		// The image is 40 by 20 pixels, and after loading the draw data's bounds must be 40 wide
		// and 20 high, so the loaded image is placed at its own size.
		DDImage image = new DDImage(new IDa.DrawData("D_IMG_00"), IDa.BASE_DATA, new LDImage(new BufferedImage(40, 20, BufferedImage.TYPE_INT_ARGB)));
		DrawDataCreator creator = new DrawDataCreator(new IDa.DrawData("D_IMG_00"), IDa.BASE_DATA);
		creator.setEntries(new IInterpolatable[] { image });
		model.getPartsDataArray()[1].addDrawDataCreator(creator);

		File file = tmp.newFile("image.cmox");
		model.save(file);
		DDImage back = (DDImage) Model.load(file).getPartsDataArray()[1].findDrawDataCreator(new IDa.DrawData("D_IMG_00")).getInterpolatables()[0];
		assertEquals(40, back.getBounds().getWidth(), 1e-6);
		assertEquals(20, back.getBounds().getHeight(), 1e-6);
	}

	@Test
	public void modelCopyKeepsLockedIds() throws Exception {
		Model model = ModelFactory.createDefaultModel();
		IDa.DrawData id = new IDa.DrawData("D_FACE_00");
		model.getPartsDataArray()[1].addLockedID(id);
		// The copy must carry the locked id set, not only the draw data.
		assertTrue(model.copy().getPartsDataArray()[1].containsLockedID(id));
	}

	@Test
	public void unusedImageTheUserKeptSurvivesSave() throws Exception {
		Model model = ModelFactory.createDefaultModel();
		// The source is an empty file created just for this test; it is used by no draw data, so
		// it counts as unused.
		model.getTextureManager().addSource(new SourceImage_PSD(tmp.newFile("unused.psd"), false), -1);
		// as after the user answered No to removing unused images
		model.unusedImagesConfirmed = true;
		model.save(tmp.newFile("kept.cmox"));
		// One source still being there after the save shows that the save kept the unused image,
		// as the flag set before it asks.
		assertEquals(1, model.getTextureManager().getSources().length);
	}
}
