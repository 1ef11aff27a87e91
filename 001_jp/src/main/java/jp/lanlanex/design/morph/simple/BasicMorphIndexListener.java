/*
 * Stores each event's value, which must be an Integer, into the static BasicMorph.POLYGON_MAX.
 */
package jp.lanlanex.design.morph.simple;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class BasicMorphIndexListener
    implements ValueListener
{
    @Override
    public void valueChanged(ValueEvent ce)
    {
        BasicMorph.POLYGON_MAX = (Integer)ce.getValue();
    }

}
