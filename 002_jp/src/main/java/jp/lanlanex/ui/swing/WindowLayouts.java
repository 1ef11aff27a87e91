/*
 * Saves, prints and restores the bounds of titled frames and panels found under a root component,
 * keyed by title. It also provides shared listeners that dispose a window when it loses focus, is
 * deactivated or is iconified. Each layout operation first walks the component tree with
 * collectWindows. saveLayout writes one title===rectangle line per window, and loadLayout reads
 * that format back, applying bounds only to titles that exist at load time.
 */
package jp.lanlanex.ui.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;

import jp.telvifen.type_editor.LDRect;
import jp.lanlanex.ui.swing.desktop.FramePanel;
import jp.lanlanex.util.FileUtil;
import jp.lanlanex.values.converter.ConverterException;
import jp.lanlanex.values.converter.RectConverter;

public class WindowLayouts {

    /**
     * Both listeners are single shared instances, so setCloseOnFocusLoss(false) removes exactly
     * what enableCloseOnFocusLoss or setCloseOnFocusLoss(true) added.
     */
    private static WindowFocusListener focusCloseListener = new WindowFocusListener(){
        @Override
		public void windowGainedFocus(WindowEvent e) {}
        @Override
		public void windowLostFocus(WindowEvent e) {
            Window w = e.getWindow();
            w.dispose();
        }
    };

    private static WindowListener iconifyCloseListener = new WindowAdapter(){

        @Override
		public void windowDeactivated(WindowEvent e) {
            Window w = e.getWindow();
            w.dispose();
        }

        @Override
		public void windowIconified(WindowEvent e) {
            Window w = e.getWindow();
            w.dispose();
        }
    };

    
    public static void saveLayout(Component mainFrame, File workSpaceFile)
        throws IOException {
        
        HashMap windows = new HashMap();
        collectWindows(windows, mainFrame);

        String content = "";
        // Lines follow HashMap iteration order, so line order in the file is not stable. A window
        // whose bounds fail to format has its error printed and is left out.
        for(Iterator i = windows.keySet().iterator(); i.hasNext(); ){
            String key = (String) i.next();
            Component c = (Component) windows.get(key);
            try {
                content += (key + "===" + RectConverter.format(c.getBounds()) + "\n");
            } catch (ConverterException e) {
                e.printStackTrace();
            }
        }
        // An empty tree still writes an empty file, replacing the old layout.
        FileUtil.deleteFile(workSpaceFile);
        FileUtil.writeText(workSpaceFile, content);
    }

    public static void printLayout(Component mainWindow)
        throws IOException{
        HashMap windows = new HashMap();
        collectWindows(windows, mainWindow);
        
        for(Iterator i = windows.keySet().iterator(); i.hasNext(); ){
            String key = (String) i.next();
            Component c = (Component) windows.get(key);
            try {
                Rectangle rect = c.getBounds();
                // Each field is padded to four characters, so bounds (10, 20, 800, 600) for a
                // window titled Main print as the four padded numbers, a tab and Main.
                String line = String.format("%4d,%4d,%4d,%4d", rect.x, rect.y, rect.width, rect.height); 
                line += " \t" + key;
                System.out.println(line);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    public static void loadLayout(Component mainFrame, File workSpaceFile)
            throws IOException, ConverterException {
        HashMap windows = new HashMap();
        collectWindows(windows, mainFrame);

        String content = FileUtil.readText(workSpaceFile);
        String[] lines = content.split("\n");

        for(int i = 0; i < lines.length; i++){
            // A line must split into exactly two parts. Lines without the separator, titles
            // containing it, and lines with an empty rectangle part are skipped, since split drops
            // the trailing empty string.
            String[] instanceNameAndRect = lines[i].split("===");
            if(instanceNameAndRect != null && instanceNameAndRect.length == 2){
                try {
                    Component c = (Component) windows.get(instanceNameAndRect[0]);
                    LDRect rect = RectConverter.parse(instanceNameAndRect[1]);
                    // Saved titles with no matching window are ignored, and a parse failure skips
                    // only that line.
                    if(c != null){
                        c.setBounds(rect);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // The second pass validates only after every bound is set, so each layout is computed with
        // all sizes in place.
        for(int i = 0; i < lines.length; i++){
            String[] instanceNameAndRect = lines[i].split("===");
            if(instanceNameAndRect != null && instanceNameAndRect.length == 2){
                try {
                    Component c = (Component) windows.get(instanceNameAndRect[0]);
                    if(c != null){
                        c.validate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    static void collectWindows(HashMap result, Component component){
        // A title seen twice keeps the component found last, because put replaces the earlier
        // entry. After registering a component, the walk still descends into its children, so
        // frames nested in other frames are found too. Only components reachable through
        // getComponents are visited.
        if(component instanceof JFrame){
            result.put(((JFrame)component).getTitle(), component);
        } else if(component instanceof Frame){
            result.put(((Frame)component).getTitle(), component);
        } else if(component instanceof JInternalFrame){
            result.put(((JInternalFrame)component).getTitle(), component);
        } else if (component instanceof FramePanel){
            result.put(((FramePanel)component).getTitle(), component);
        }
        if (component instanceof Container) {
        	Container c = (Container) component;
            Component[] children = c.getComponents();
            for (int i=0; i<children.length; i++) {
                collectWindows(result, children[i]);
            }
        }
    }


	public static void enableCloseOnFocusLoss(Window w) {

        w.addWindowFocusListener(WindowLayouts.focusCloseListener);
        w.addWindowListener(WindowLayouts.iconifyCloseListener);
	}


	public static void setCloseOnFocusLoss(Window w, boolean b) {
		if (b) {
	        w.addWindowFocusListener(focusCloseListener);
	        w.addWindowListener(iconifyCloseListener);
		} else {
	        w.removeWindowFocusListener(focusCloseListener);
	        w.removeWindowListener(iconifyCloseListener);
		}

	}


}
