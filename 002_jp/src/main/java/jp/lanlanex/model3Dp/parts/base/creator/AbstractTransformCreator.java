/*
 * Abstract creator for transforms that only forwards the built BaseData id to its superclass.
 */
package jp.lanlanex.model3Dp.parts.base.creator;

import jp.lanlanex.model3Dp.IDa;

public
abstract class AbstractTransformCreator extends AbstractBaseDataCreator
{
    public
    AbstractTransformCreator(){
    }

    public
    AbstractTransformCreator(IDa.BaseData modelID)
    {
        super( modelID );
    }

}
