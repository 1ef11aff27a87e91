/*
 * Defines the operations a vertical text layout needs from a renderer: setting the font and
 * transform, measuring strings and drawing them. It also provides a helper that converts any
 * bounds rectangle into a Rectangle2D.Double.
 */
package jp.lanlanex.design.text;

import java.awt.Font;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import jp.lanlanex.util.DebugUtil;

/**
 * 文字列レンダラーの抽象クラスです。
 *
 */
public abstract class TextRenderer
{


	static
	{
		boolean debug = false;
		if (debug)
		{
			if (DebugUtil.isDeveloperMode())
			{
                System.out.println(" < DEBUG : jp.lanlanex.sample.text.vertical.IStringRender > ");
			}
		}
	}
     public abstract Rectangle2D.Double measure(String str);
     public abstract void setFont(Font font);
     public abstract void drawString(String str, double x, double y);
     public abstract void setTransform(AffineTransform af);
     public abstract AffineTransform getTransform();



    /**
     * Rectangle2Dを Rectangle2D.Doubleに変換します。
     * @param rect Rectangle2Dの実装全てがこのクラスに渡される可能性があるため、
     *             実行時に問題が生じないかのチェックが必要です。
     * @return rect が Rectangle2D.Double の場合は、そのダウンキャスト、
     *         それ以外の場合は新規クラスインスタンスが返されます。
     */
    static Rectangle2D.Double toDoubleRect(Rectangle2D rect)
    {
        // An argument that is already a Double is returned as-is, so changing the result also
        // changes the argument.
        if(rect instanceof Rectangle2D.Double)
            return (Rectangle2D.Double)rect;
        else
            return new Rectangle2D.Double(
                rect.getX(),
                rect.getY(),
                rect.getWidth(),
                rect.getHeight());
    }



}
