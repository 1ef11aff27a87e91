/*
 * Contract for points that can be read, moved, transformed by an ITransform and duplicated through
 * Duplicable.
 */
package jp.lanlanex.graphics.shape;

import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.graphics.transform.TransformException;
import jp.lanlanex.ui.errors.Duplicable;

/**
 * {@link Shape} を構成しているポイントの基底クラスです。
 * 
 */
public interface Locatable extends Duplicable{
  
  public void setLocation(double x, double y);
  
  public double getX();
  public double getY();

  public void transform(ITransform t) throws TransformException;
  
}
