/*
 * Shows a component as a lightweight floating panel in a frame's layered pane and hides it when
 * the mouse is pressed anywhere outside it. show() positions the panel, adds it on layer 1 the
 * first time and registers a toolkit-wide mouse listener. A press outside the panel or its
 * children calls hide(), which removes both the listener and the panel. With draggable set, a gray
 * strip above the content lets the user move the panel by dragging.
 */
package jp.lanlanex.ui.swing;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.GraphicsUtils;
import jp.lanlanex.util.GuiUtils;

public class DraggablePopup {

	private static final Color backgroundColor = new Color(0xfffffff5);

	JFrame frame;
	Component content;

	public DraggablePopup(JFrame frame, Component content, boolean draggable) {
		this.frame = frame;
		this.content = content;
		buildPanel(draggable);
	}

	private void buildPanel(boolean draggable) {
		panel.setOpaque(true);
		panel.setBackground(backgroundColor);

		// consume mouse event
		panel.addMouseListener(new MouseAdapter() {
		});
		panel.setLayout(new BorderLayout());
		panel.add(content, BorderLayout.CENTER);

		int handleHeight = 10;

		if (draggable) {
			JPanel handle = new JPanel();
			handle.setOpaque(true);
			handle.setPreferredSize(new Dimension(0, handleHeight));
			handle.setBackground(Color.GRAY);
			handle.setCursor(CursorFactory.getMoveCursor());

			final DragController dragTarget = new DragController();

			handle.addMouseListener(new MouseAdapter() {
				@Override
				public void mouseReleased(MouseEvent e) {
					dragTarget.onRelease(e);
				}

				@Override
				public void mousePressed(MouseEvent e) {
					dragTarget.onPress(e);
				}

			});
			handle.addMouseMotionListener(new MouseMotionAdapter() {
				@Override
				public void mouseDragged(MouseEvent e) {
					// Each drag moves the panel by the delta the controller reports, then passes
					// the negated delta to moveBy, since the handle and the coordinates of its
					// mouse events move along with the panel.
					dragTarget.onDrag(e);
					int dx = dragTarget.getDeltaX();
					int dy = dragTarget.getDeltaY();
					panel.setLocation(panel.getX() + dx, panel.getY() + dy);
					dragTarget.moveBy(-dx, -dy);
					panel.repaint();
				}
			});
			panel.add(handle, BorderLayout.NORTH);
		}

		// The size is the content's preferred size plus the 10-pixel handle, so 200 x 100 content
		// gives 200 x 110. setSize is needed because a JLayeredPane has no layout manager to size
		// the panel.
		Dimension size = content.getPreferredSize();
		if (draggable) {
			size.height += handleHeight;
		}
		panel.setPreferredSize(size);
		panel.setSize(size);
		panel.validate();
	}

	JPanel panel = new JPanel() {
		@Override
		public void paint(Graphics g) {
			super.paint(g);
			GraphicsUtils.drawCornerMarks(this, g, Color.DARK_GRAY);
		}

	};

	public void show(Point origin) {
		try {

			// Registered on each show; hide() removes it.
			Toolkit.getDefaultToolkit().addAWTEventListener(outsideClickListener,
					AWTEvent.MOUSE_EVENT_MASK);

			if (origin != null) {
				// The origin is made relative to the frame's location: origin (500, 300) with the
				// frame at (100, 50) places the panel at (400, 250).
				panel.setLocation(origin.x - frame.getX(), origin.y - frame.getY());
			}

			JLayeredPane lp = frame.getLayeredPane();
			GuiUtils.fitComponentInside(lp, panel);
			// A negative z-order means the panel is not yet a child, so repeated show calls only
			// move it instead of adding it again.
			if (lp.getComponentZOrder(panel) < 0) {
				lp.setLayer(panel, 1);
				lp.add(panel);
			}
			panel.revalidate();
			panel.setRequestFocusEnabled(true);
			panel.setFocusable(true);
			panel.requestFocus();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	AWTEventListener outsideClickListener = new AWTEventListener() {
		public void eventDispatched(AWTEvent event) {
			try {
				if (event.getID() == MouseEvent.MOUSE_PRESSED) {
					Component clicked = ((MouseEvent) event).getComponent();
					// Presses on the panel or anything inside it leave it open; any other press
					// hides it and unregisters this listener.
					if (panel == clicked || panel.isAncestorOf(clicked)) {
					} else {
						hide();
						Toolkit.getDefaultToolkit().removeAWTEventListener(this);
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}

	};

	public void hide() {
		try {
			Toolkit.getDefaultToolkit().removeAWTEventListener(outsideClickListener);
			// The listener is removed before the null check, so a popup without a frame still
			// stops watching clicks.
			if (frame == null) {
				return;
			}
			JLayeredPane lp = frame.getLayeredPane();
			lp.remove(panel);
			lp.repaint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
