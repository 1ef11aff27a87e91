package jp.lanlanex.design.morph.simple;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.ui.event.ValueListener;

class BasicMorphIndexListener
    implements ValueListener
{
    @Override
    public void valueChanged(CustomEvent ce)
    {
        // Data B must be an Integer. It sets the shared static selection.
        BasicMorph.selectedIndex = (Integer)ce.getDataB();
    }

}
