package jp.lanlanex.design.framework.palette.ui;

import static org.junit.Assert.assertEquals;

import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;

import org.junit.Test;

import jp.lanlanex.framework.input.DragController;

/**
 * A floating palette's left edge dragged inward past the 50 pixel minimum width stops there: the
 * right edge stays where it was. Needs a display (xvfb).
 */
public class FrameResizeHandlerTest {

	@Test
	public void leftEdgeDraggedPastTheMinimumKeepsTheRightEdge() {
		JFrame owner = new JFrame();
		PMPaletteFrame frame = new PMPaletteFrame();
		frame.paletteWindow = new JWindowPalette(frame, owner);
		Window window = frame.paletteWindow.getWindow();
		window.setBounds(100, 100, 80, 200);
		FrameResizeHandler resize = new FrameResizeHandler(frame);
		resize.edgeMask = 1; // left edge

		DragController drag = new DragController();
		drag.onPress(new MouseEvent(window, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 2, 100, 1, false, MouseEvent.BUTTON1));
		drag.onDrag(new MouseEvent(window, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, 62, 100, 1, false, MouseEvent.BUTTON1));
		resize.onDragged(null, drag);

		assertEquals(50, window.getWidth());
		assertEquals(180, window.getX() + window.getWidth());
		frame.disposeWindow();
		owner.dispose();
	}
}
