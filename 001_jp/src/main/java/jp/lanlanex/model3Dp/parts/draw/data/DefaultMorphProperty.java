package jp.lanlanex.model3Dp.parts.draw.data;

import jp.lanlanex.framework.property.PropertyMarker;

/**
 * Has no body; it takes everything from PropertyMarker.
 */
class DefaultMorphProperty implements PropertyMarker
{
}
