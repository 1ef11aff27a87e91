package jp.lanlanex.design.layer.edit;

import static org.junit.Assert.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.Test;

import jp.lanlanex.design.layer.core.BufferedImageLayer;
import jp.lanlanex.design.layer.core.ContainerLayer;
import jp.lanlanex.design.layer.selection.LayerSelection;
import jp.lanlanex.framework.input.DragController;
import jp.telvifen.type_editor.AffineMatrix;

/**
 * Rotating a selected layer by its corner handle with Shift held snaps the angle to the nearest
 * eighth turn, the same way in both directions. Needs a display (xvfb).
 */
public class TransformModeTest {

	@Test
	public void shiftRotationTheOtherWaySnapsToTheNearestEighthTurn() {
		BufferedImageLayer layer = new BufferedImageLayer();
		layer.setImage(new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB));
		new ContainerLayer().appendLayer(layer);
		LayerTool tool = new LayerTool();
		tool.canvas = new LayerCanvas();
		tool.layerModel = new LayerSelection();
		tool.layerModel.addLayer(layer);
		TransformMode rotate = new TransformMode(tool, tool.layerModel.getHandles(), 200);

		// Around the centre (50,50), from straight below to about 0.5 rad the other way: -pi/4 is
		// nearer than 0.
		JPanel source = new JPanel();
		DragController drag = new DragController();
		drag.onPress(new MouseEvent(source, MouseEvent.MOUSE_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, 50, 150, 1, false, MouseEvent.BUTTON1));
		rotate.onPressed(drag);
		drag.onDrag(new MouseEvent(source, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.SHIFT_DOWN_MASK, 98, 138, 1, false, MouseEvent.BUTTON1));
		rotate.onReleased(drag); // LayerTool.continueDrag hands each drag step to onReleased

		AffineMatrix t = layer.getRef().getInverseTransform();
		assertEquals(-Math.PI / 4, Math.atan2(t.getShearY(), t.getScaleX()), 1e-9);
	}
}
