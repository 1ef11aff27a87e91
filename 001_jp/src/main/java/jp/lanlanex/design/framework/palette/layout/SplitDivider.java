/*
 * Thin opaque bar placed between two contents of a PMSplitContainer. It takes a cursor chosen by
 * the container's direction, changes colour on hover through DividerHoverListener, and registers a
 * MouseDispatcher with a SplitDragHandler.
 */
package jp.lanlanex.design.framework.palette.layout;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JPanel;

import jp.lanlanex.framework.input.MouseDispatcher;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class SplitDivider extends JPanel
{
    final PMSplitContainer container;
    
    Color normalColor = Color.GRAY;
    Color hoverColor = Color.WHITE;
    public SplitDivider( PMSplitContainer container )
    {
        super();
        this.container = container;
        setup();
    }
    
    private void setup()
    {
        setBackground( normalColor );
        setOpaque( true );

        setCursor( CursorFactory.getCursor( container.vertical?4:7 ) );
        
        addMouseListener( new DividerHoverListener( this ) );
        new MouseDispatcher( this , new SplitDragHandler( this ) );
    }

    public Dimension getPreferredSize()
    {
        // Only thickness matters: dividerSize along the split axis and zero across it, e.g. 0 by 3
        // when vertical.
        return container.vertical
            ?new Dimension( 0 , PMSplitContainer.dividerSize )
            :new Dimension( PMSplitContainer.dividerSize , 0 );
    }
}
