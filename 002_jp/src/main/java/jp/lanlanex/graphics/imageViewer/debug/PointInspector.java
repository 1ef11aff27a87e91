/*
 * Defines an inspector that supplies its own UI component, accepts a point, and describes any
 * point as text.
 */
package jp.lanlanex.graphics.imageViewer.debug;

import java.awt.Component;

public interface PointInspector
{
    /** このオブジェクト自身の画面UI */
    public Component getComponent();

    /** 点を指定する */
    public void setPoint(double x, double y);

    /** 説明文を取得する */
    public String describePoint(double x, double y);
}
