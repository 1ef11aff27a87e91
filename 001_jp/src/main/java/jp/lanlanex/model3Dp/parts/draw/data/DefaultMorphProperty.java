package jp.lanlanex.model3Dp.parts.draw.data;

import jp.lanlanex.framework.property.PropertyModel;

/**
 * Has no body; it takes everything from PropertyModel.
 */
class DefaultMorphProperty implements PropertyModel
{
}
