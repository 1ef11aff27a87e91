/*
 * Takes each font the chooser opened by FontPickListener reports and hands it to applyFont.
 * applyFont writes it to the layer, selects the matching combo entry and redraws unless updating
 * is set.
 */
package jp.lanlanex.design.layer.core.textsetting;

import java.awt.Font;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class FontChosenListener implements ValueListener
{
    final FontPickListener parent;
    
    FontChosenListener( FontPickListener parent )
    {
        this.parent = parent;
    }
    
    /*** Value changed */
    @Override
    public void valueChanged( ValueEvent event )
    {
        // Apply font and refresh view
        Font font = ( Font )event.getValue( );
        
        // Apply font to editor
        parent.panel.applyFont( font );
    }
}
