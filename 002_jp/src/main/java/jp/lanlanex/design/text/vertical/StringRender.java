package jp.lanlanex.design.text.vertical;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import jp.lanlanex.util.DebugUtil;

/**
 * 文字列を解釈しName、文字連の矩形サイズ、文字の画像を生成する。
 *
 */
public abstract class StringRender {
    
    private static boolean debugEnabled = false;
    
    static {
        // Prints only when both the flag and developer mode are on. With the flag false it never
        // prints.
        if (debugEnabled && DebugUtil.getDeveloperMode()) {
            System.out.println(" < DEBUG : jp.lanlanex.sample.text.vertical.IStringRender > ");
        }
    }

    /**
     * VerticalText uses the height of "A" as the cell size and uses getY as the offset from the
     * top to the baseline.
     */
    public abstract Rectangle2D.Double measureString(String str);

    /**
     * Setting Font.
     *  @param font The font to set for any following text rendering operations
     *          in this <code>StringRender</code>.
     */
    public abstract void setFont(Font font);
    
    /**
     * Drawing String.
     * 
     */
    public abstract void drawString(String s, double x, double y) throws Exception;
    
    /**
     * Setting a tranform.
     *  @param Tx The <code>AffineTransform</code> that this object replaces
     *          the current transform with.
     */
    public abstract void setTransform(AffineTransform Tx);
    
    /**
     * Returning a transform which treated and changed.
     *
     */
    public abstract AffineTransform getTransform();
    
    /**
     * Returns r itself when it is already a Rectangle2D.Double, so the caller shares that
     * instance. Any other type is copied.
     */
    static Rectangle2D.Double toRectangleDouble(Rectangle2D r) {
        if (r instanceof Rectangle2D.Double) {
            return (Rectangle2D.Double) r;
        }
        return new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }
}
