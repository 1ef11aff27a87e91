/*
 * Keeps one shared parameter panel in static state and shows it on the main frame's layered pane
 * beside a component. show reuses the panel, refills it and places it, while updatePopup only
 * refreshes slider values and hide detaches it. installDismissListener registers the global mouse
 * listener, which calls hide on an outside press and then removes itself.
 */
package jp.telvifen.cubism.ui.param;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import jp.telvifen.cubism.UiColors;
import jp.lanlanex.util.DebugUtil;

public class PopupValueDialog {
	
	static final Color borderColor = UiColors.colorGray;
	
	/**
	 * Created lazily by the first show and never cleared, so after hide it stays non-null and is
	 * reused.
	 */
	static ParamPanel popup;
    
	static JFrame frame;
	
	static AWTEventListener dismissListener;
	
	static{
		dismissListener = new PopupDismissListener();
	}
	
	public static void show(JFrame mainFrame, Component owner, ParamEntry[] values){
		
		frame = mainFrame;
		if(popup==null){
			popup = new ParamPanel(mainFrame);
		}
		popup.setItems(values);
		popup.setSize(popup.getPreferredSize());
    	popup.setOpaque(true);
    	Point pos;
    	// If the owner is not showing, getLocationOnScreen throws, and placement falls back to
    	// screen point (0,0) before conversion.
    	try {
			pos = owner.getLocationOnScreen();
		} catch (Exception e) {
			//not showing from reltime window 
			pos = new Point(0,0);
            if(DebugUtil.isDeveloperMode()){
                System.out.printf("%s"+"\t\t\t\t\t@@PopupValueDialog\n", e.getLocalizedMessage());
            }
		}
    	// Screen to layered pane coordinates, then right of the owner and 60 px higher. Owner at
    	// (500,300), layered pane at (100,50) on screen, width 80 gives (480,190).
    	SwingUtilities.convertPointFromScreen(pos, frame.getLayeredPane());
     	popup.setLocation( pos.x+owner.getWidth(), pos.y-60);
		// Added to the layered pane only while hidden, so repeated show calls just refill and move
		// it.
		if(!popup.isVisible()){
	    	JLayeredPane p1 = frame.getLayeredPane();
	    	p1.setLayer(popup, JLayeredPane.PALETTE_LAYER);
	    	p1.add(popup);
	    	popup.setVisible(true);
      }    	
	}
	
	public static void updatePopup(ParamEntry[] values){
		if(popup==null) return;
		popup.setSliderValues(values);
	}
	
	public static void hide(){
		if(popup==null) return;
    	// Uses the frame from the last show; a non-null popup means show has run, so frame is set.
    	JLayeredPane p1 = frame.getLayeredPane();
    	p1.remove(popup);
    	popup.setVisible(false);
    	frame.repaint();
	}
    
    public static void installDismissListener() {
        Toolkit.getDefaultToolkit().addAWTEventListener(
            dismissListener, AWTEvent.MOUSE_EVENT_MASK);        
    }
    
}
