/*
 * Keeps one shared PopupPanel and shows it as a floating layer in a frame's layered pane, next to
 * the component that asked for it. show creates the panel on first use, rebinds and sizes it, and
 * adds it on layer 100 when it is hidden. The AWT listener, registered by installListener, hides
 * the popup on a mouse press outside it and then unregisters itself. It must therefore be
 * installed again for the next showing.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import jp.telvifen.cubism.CubismConstants;
import jp.lanlanex.util.DebugUtil;

public class PopupValueDialog {
	final static Color BACKGROUND_COLOR = CubismConstants.background;
	static PopupPanel popupPanel ;
	static JFrame frame;

	public static void show( JFrame frame, Component source, ValueItem[] items) {
		PopupValueDialog.frame = frame;
		if( popupPanel == null ) {
    		popupPanel = new PopupPanel( frame);
    	}
		popupPanel.setItems( items);

		// サイズ
		Dimension size = popupPanel.getPreferredSize();
		popupPanel.setSize( size);
		popupPanel.setOpaque( true);

	    Point loc;
		try {
			// When source is not on screen, getLocationOnScreen throws, and the screen point (0,
			// 0) is converted instead.
			loc = source.getLocationOnScreen();
		} catch (Exception e) {
			loc = new Point( 0,0);

			if(DebugUtil.getDeveloperMode())
				System.out.printf("%s\t\t\t\t\t@@PopupValueDialog\n", e.getLocalizedMessage());
		}
		// Converts the point from screen coordinates to layered pane coordinates. The popup is placed to
		// the right of source and 60 px above it.
		SwingUtilities.convertPointFromScreen( loc, frame.getLayeredPane());

		// For example, a source at (100, 200) in the pane that is 40 pixels wide puts the popup at
		// (140, 140).
		popupPanel.setLocation( loc.x + source.getWidth(), loc.y - 60);

		// The panel is added only when it is hidden, so calling show while the popup is open
		// rebinds and moves it without adding it twice.
		if( !popupPanel.isVisible()) {
			JLayeredPane cp = frame.getLayeredPane();
			int index = 100;
			cp.setLayer( popupPanel, index);
			cp.add(popupPanel);
			popupPanel.setVisible( true);
		}
	}

	public static void updateItems( ValueItem[] items) {
		if( popupPanel != null)
		   popupPanel.updateValues( items);
	}
	/**
	 * frame is set by the show call that created the panel, so it is non-null here.
	 */
	public static void hide() {
		if( popupPanel != null) {
	    	frame.getLayeredPane().remove( popupPanel);
	    	popupPanel.setVisible( false);
	    	frame.repaint();
		}
    }

	static AWTEventListener eventListener = new AWTEventListener() {
		@Override
		public void eventDispatched(AWTEvent e) {
			try{
			if( e.getID() == MouseEvent.MOUSE_PRESSED) {
				Component c = ((MouseEvent)e).getComponent();
				if( popupPanel != null) {
					// Presses on the popup or any of its descendants keep it open.
					if( popupPanel != c && !popupPanel.isAncestorOf(c)) {
						hide();
						Toolkit.getDefaultToolkit().removeAWTEventListener(this);
					}
				}
			}
			}catch(Throwable t){
				t.printStackTrace();
			}
		}
	};

	public static void installListener() {
	     Toolkit.getDefaultToolkit().addAWTEventListener(
	        	eventListener,
	        	AWTEvent.MOUSE_EVENT_MASK
	        );
   }


}
