/*
 * Abstract base for shape points that are Point2 values and also Locatable; it adds only
 * constructors that pass through to Point2.
 */
package jp.lanlanex.graphics.shape;

import jp.telvifen.type_editor.Point2;

/**
 * {@link Shape} を構成しているポイントの基底クラスです。
 * 
 */
public abstract class BasePoint extends Point2 implements Locatable {
  public BasePoint (){super();}
  public BasePoint(double x, double y) {
    super(x, y);
  }
}
