/*
 * Abstract base data whose subclasses must supply a 2D transform; both IDs go straight to the base
 * class.
 */
package jp.lanlanex.model3Dp.parts.base.data;

import jp.lanlanex.graphics.transform.ITransform;
import jp.lanlanex.model3Dp.IDa;

public abstract class AbstractTransformData extends AbstractBaseData {
  public AbstractTransformData(){
    super();
  }

  public AbstractTransformData(IDa.BaseData id, IDa.BaseData targetBaseId) {
    super(id, targetBaseId);
  }

  @Override
  abstract public ITransform getTransform();

}
