package jp.lanlanex.grid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import org.junit.Test;

import jp.lanlanex.graphics.interpolate.IInterpolatable;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.grid.bezierGrid.BezierGrid;
import jp.lanlanex.model3Dp.IDa;
import jp.lanlanex.model3Dp.Model;
import jp.lanlanex.model3Dp.ModelFactory;
import jp.lanlanex.model3Dp.parts.base.creator.BDTransformCreator;
import jp.lanlanex.model3Dp.parts.base.creatorEnt.BDTransformCreatorEnt;
import jp.telvifen.cubism.EditorMode;
import jp.telvifen.cubism.ReleaseNotes;
import jp.telvifen.type_editor.Bounds;
import jp.telvifen.type_editor.Point2;

/**
 * A point past the edge of a warp deformer's grid (e.g. a mesh on the warp resized beyond it):
 * with the SDK 2.0 target the grid transform extrapolates it through the grid's GridWarper
 * instead of refusing it.
 */
public class WarpOutsideGridTest {

	@Test
	public void pointsOutsideTheGridAreExtrapolated() throws Exception {
		ReleaseNotes.setAppType(EditorMode.MODELER);
		// The modeler's stored target; SDK 2.0 when nothing is stored. 2.1 has no such fallback.
		assumeTrue(ReleaseNotes.isSdk20());
		Model model = ModelFactory.createDefaultModel();
		IDa.BaseData warpId = new IDa.BaseData("B_WARP_OUTSIDE");
		BDTransformCreator creator = new BDTransformCreator(warpId);
		BDTransformCreatorEnt warp = new BDTransformCreatorEnt(warpId);
		BezierGrid grid = new BezierGrid(new Bounds(100, 100, 300, 300), 2, 2);
		grid.setTransformSize(5, 5);
		warp.setGrid(grid);
		warp.setGridSize(5, 5);
		creator.setBaseData(IDa.BASE_DATA);
		creator.setPivots(new IInterpolatable[] { warp });
		model.getPartsDataArray()[1].addBaseDataCreator(creator);
		model.getRuntimeModel().updateAll();
		ITransform t = model.getRuntimeModel().getTransform(warpId);

		// half a grid past the right edge: 100 + 1.5 * 300
		Point2 world = t.transformPoint(new Point2(1.5, 0.5), null);
		assertEquals(550, world.x, 1e-6);
		assertEquals(250, world.y, 1e-6);
		Point2 local = t.inverseTransformPoint(new Point2(250, 700), null);
		assertEquals(0.5, local.x, 1e-6);
		assertEquals(2.0, local.y, 1e-6);
	}
}
