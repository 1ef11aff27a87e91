/*
 * Holds the state the ImagePanel paints from: an optional image, a viewport in world units, a
 * scale, grid settings and a list of Drawable elements. It also builds a vertical split with the
 * panel on top and a text pane below, with a PrintStream that writes into that pane in blue. A
 * single shared instance is created lazily through setActive.
 */
package jp.lanlanex.graphics.imageViewer.simple;

import i18n.CoreText;

import java.awt.Color;
import java.awt.Image;
import java.io.PrintStream;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;

import jp.telvifen.type_editor.UndoableRectangle;
import jp.lanlanex.util.UtGui;

public class ImageViewer
{
    /**
     * Global switch read by setActive; turning it off does not discard an existing instance.
     */
    static boolean active = true;

    /**
     * Field initialisers run in order, so panel and scrollPane exist before splitPane combines
     * them.
     */
    ImagePanel panel = new ImagePanel(this);
    JTextPane textPane = new JTextPane();
    JScrollPane scrollPane = new JScrollPane(textPane);
    JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panel,
            scrollPane);
    ArrayList elements = new ArrayList();
    jp.lanlanex.ui.console.TextPaneStream console = new jp.lanlanex.ui.console.TextPaneStream(
            textPane, null, Color.BLUE);
    PrintStream printStream = new PrintStream(console);
    double scale = 10;
    double unit = 1;
    Color gridColor = Color.GREEN;
    double gridStep = 1;
    /**
     * Default viewport is 100 by 100 world units; at scale 10 it spans 1000 pixels.
     */
    UndoableRectangle viewport = new UndoableRectangle(0, 0, 100, 100);
    Image image;
    String title;
    public static ImageViewer instance;

    public static void setActive(boolean active)
    {
        ImageViewer.active = active;
        // Only the first activation creates the instance, after UtGui.init has run.
        if (ImageViewer.active && instance == null)
        {
            UtGui.init();
            instance = new ImageViewer(CoreText.getText("CORE-0160"));
        }
    }

    public ImageViewer(String title)
    {
        this.title = title;
    }

    public Image getImage()
    {
        return this.image;
    }

    public Color getGridColor()
    {
        return gridColor;
    }

    public Drawable[] getElements()
    {
        try
        {
            // Returns a fresh array, so painting iterates a snapshot of the list; if the copy
            // throws ArrayIndexOutOfBoundsException an empty array is returned instead.
            return (Drawable[])elements.toArray(new Drawable[0]);
        }
        catch (ArrayIndexOutOfBoundsException e)
        {
            return new Drawable[0];
        }
    }

    public UndoableRectangle getViewport()
    {
        // Returns the live rectangle, so callers share and can change the viewer's viewport.
        return viewport;
    }

    public double getGridStep()
    {
        return gridStep;
    }

    public double getScale()
    {
        return scale;
    }

}
