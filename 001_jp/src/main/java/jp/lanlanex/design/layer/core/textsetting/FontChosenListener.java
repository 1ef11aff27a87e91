package jp.lanlanex.design.layer.core.textsetting;

import java.awt.Font;

import jp.lanlanex.ui.event.CustomEvent;
import jp.lanlanex.event.custom.ValueListener;

/**
 * Receives fonts from the chooser. Data B must be a Font, and applyFont ignores null.
 */
class FontChosenListener implements ValueListener
{
    final FontPickListener parent;
    
    FontChosenListener( FontPickListener parent )
    {
        this.parent = parent;
    }
    
    /*** Value changed */
    @Override
    public void valueChanged( CustomEvent event )
    {
        // Apply font and refresh view
        Font font = ( Font )event.getDataB( );
        
        // Apply font to editor
        parent.panel.applyFont( font );
    }
}
