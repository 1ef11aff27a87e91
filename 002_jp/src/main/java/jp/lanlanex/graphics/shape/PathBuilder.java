/*
 * Takes a center line one point at a time, each with a stroke width. After close, getPath returns
 * the resulting path; PathStroker implements it.
 */
package jp.lanlanex.graphics.shape;

import jp.telvifen.type_editor.LDPath;

public interface PathBuilder
{
    public void moveTo(double px, double py ,float width);

    public void lineTo(double px, double py ,float width);

    public void quadTo(double cx,double cy, double px, double py ,float width);

    public void cubicTo(double c1x,double c1y,
            double c2x,double c2y, double px, double py ,float width);
    public void close();
    public LDPath getPath();
}
