/*
 * Abstract Locatable point that leaves setLocation to subclasses and makes transform do nothing
 * unless a subclass overrides it.
 */
package jp.lanlanex.graphics.shape;

import jp.telvifen.type_editor.Point2;
import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;

/**
 * {@link Shape} を構成しているポイントの基底クラスです。
 * 
 */
public abstract class TransformablePoint extends Point2 implements Locatable {

  public TransformablePoint() {
    super();
  }

  @Override
  public abstract void setLocation(double x, double y);

  /**
   * The default ignores the transform and never throws TransformException.
   */
  @Override
  public void transform(ITransform t) throws TransformException {
  }

}
