/*
 * Shows a component as a floating panel on a frame's layered pane, optionally with a grey handle
 * for dragging it. The panel is built once in the constructor. show places it, adds it and starts
 * watching every mouse event in the application. A press outside the panel, or a call to hide,
 * removes it again. The same panel and listener are reused across show and hide cycles.
 */
package jp.lanlanex.ui.cursor;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

public class FloatingPopup {

	private static final Color backgroundColor = new Color(-11); 
	
	public FloatingPopup(JFrame frame, Component content, boolean movable) {
		this.frame = frame;
		this.content = content;
		build(movable);
	}

	JPanel panel;

	JFrame frame;
	Component content;

	
	AWTEventListener outsideListener = new OutsideClickListener(FloatingPopup.this);
{
	// Instance initializers run before the constructor body, so the panel already exists when
	// build fills it.
	panel = new ShadedPanel(FloatingPopup.this);
}

	private void build(boolean movable) {
		panel.setOpaque(true);
		panel.setBackground(backgroundColor);
		panel.addMouseListener(new PopupMouseAdapter(FloatingPopup.this));
		panel.setLayout(new BorderLayout());
		panel.add(content, BorderLayout.CENTER);

		int handleHeight = 10;
		
		if (movable) {
			JPanel handle = new JPanel();
			handle.setOpaque(true);
			handle.setPreferredSize(new Dimension(0, handleHeight));
			handle.setBackground(Color.GRAY);
			handle.setCursor(CursorFactory.getDragCursor());
			
			// Both handle listeners get this one controller, so state recorded on press is seen by
			// later drag events.
			DragController handler = new DragController();
			handle.addMouseListener(new DragPressListener(FloatingPopup.this, handler));
			handle.addMouseMotionListener(new DragMotionListener(FloatingPopup.this, handler));
			panel.add(handle, BorderLayout.NORTH);			
		}
		Dimension dim = content.getPreferredSize();
		if (movable) {
			// The handle takes space above the content: content of 200x80 gives a 200x90 panel.
			dim.height += handleHeight;
		}
		panel.setPreferredSize(dim);
		panel.setSize(dim);

		panel.validate();
	}
	
	
	
	public void show(Point point) {
		try {
			// Each show registers the listener again; hide() removes it.
			Toolkit.getDefaultToolkit().addAWTEventListener(outsideListener, AWTEvent.MOUSE_EVENT_MASK);
			if (point != null) {
				// The point is made relative to the frame by subtracting the frame's origin: (500,
				// 300) with the frame at (100, 50) puts the panel at (400, 250).
				panel.setLocation(point.x - frame.getX(), point.y - frame.getY());
			}
			JLayeredPane layers = frame.getLayeredPane();
			GuiUtils.fitComponentInside(layers, panel);
			// A negative z-order means the panel is not yet a child, so repeated shows add it to
			// the layered pane only once.
			if (layers.getComponentZOrder(panel) < 0) {
				layers.setLayer(panel, 1);
				layers.add(panel);
			}
			panel.revalidate();
			panel.setRequestFocusEnabled(true);
			panel.setFocusable(true);
			panel.requestFocus();
		} catch (Exception ex) {
			ex.printStackTrace();
		}	
	}
	
	public void hide() {
		try {
			Toolkit.getDefaultToolkit().removeAWTEventListener(outsideListener);
			if (frame == null) {
				return;
			}
			JLayeredPane layers = frame.getLayeredPane();
			layers.remove(panel);
			layers.repaint();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	


}
