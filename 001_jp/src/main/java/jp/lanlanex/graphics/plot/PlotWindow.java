/*
 * Holds the state a PlotCanvas paints from (viewport, grid step and colour, scale, background
 * image and drawables) and places that canvas above a log text pane in a vertical split. setActive
 * keeps one shared instance, created on the first activation after GUI defaults are set;
 * deactivating only clears the flag and keeps the instance. logStream writes through a
 * TextPaneStream bound to the log pane.
 */
package jp.lanlanex.graphics.plot;

import java.awt.Color;
import java.awt.Image;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;

import a.CoreStrings;
import jp.telvifen.type_editor.Bounds;
import jp.lanlanex.ui.console.TextPaneStream;
import jp.lanlanex.util.GuiUtils;
import jp.lanlanex.graphics.imageViewer.simple.Drawable;

public class PlotWindow {

	static boolean active = true;
	public static PlotWindow instance;

	JTextPane logPane = new JTextPane();
	JScrollPane logScroll = new JScrollPane(logPane);

	PlotCanvas canvas = new PlotCanvas(this);
	JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,canvas,logScroll);
	ArrayList drawables = new ArrayList();
	
	public PlotWindow(String title){
		this.title = title;
	}

	public static void setActive(boolean arg){
		active = arg;
		if( active && instance == null){
			GuiUtils.initDefaults();
			instance = new PlotWindow(CoreStrings.lookup("CORE-0160"));
		}
	}

	/**
	 * Field initialisers run in declaration order before the constructor body, so logPane already
	 * exists here even though this line follows the constructor.
	 */
	TextPaneStream logSink = new TextPaneStream(logPane,null,Color.BLUE);
	PrintStream logStream = new PrintStream(logSink);

	double scale = 10;
	double unitSize = 1;
	String title;
	Color gridColor = Color.GREEN;
	double gridStep = 1;
	Bounds viewport = new Bounds(0,0,100,100);
	Image backgroundImage;

	public Image getBackgroundImage(){return backgroundImage;}
	public Color getGridColor(){ return gridColor; }
	public Drawable[] getDrawables(){
		try{
			// Returns a new array, so callers iterate a snapshot rather than the live list.
			return (Drawable[]) this.drawables.toArray(new Drawable[0]);
		}catch(ArrayIndexOutOfBoundsException e){
			return new Drawable[0];
		}
	}

	public Bounds getViewport() {
		return viewport;
	}

	public double getGridStep() {
		return gridStep;
	}

	public double getScale() {
		return scale;
	}

}
