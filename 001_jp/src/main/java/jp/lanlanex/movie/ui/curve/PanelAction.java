/*
 * Space-key panning tool for the curve editor. Press repaints the panel, drag does nothing, and
 * release scrolls the panel's enclosing viewport according to the drag; any two PanelAction
 * instances count as the same tool.
 */
package jp.lanlanex.movie.ui.curve;

import javax.swing.JPanel;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.framework.input.ViewportScroller;
import jp.lanlanex.ui.cursor.factory.CursorFactory;
import jp.lanlanex.util.GuiUtils;

public class PanelAction extends Tool {
    final CurveToolSelector editor;

    public PanelAction( CurveToolSelector edit ) {
        super( CursorFactory.getHandCursor() );
        this.editor = edit;
    }

    @Override
    public boolean isSameType( Tool other ) {
        if( !this.getClass().equals( other.getClass() ) ) {
            return false;
        }
        return true;
    }

    @Override
    public void onReleased( DragController drag ) {
        JPanel panel = this.editor.context.getPanel();
        // Scrolling happens once, on release, based on the whole drag.
        ViewportScroller.scrollViewportTo( GuiUtils.getEnclosingViewport( panel ), panel, drag );
    }

    @Override
    public void onPressed( DragController drag ) {
        this.editor.context.getPanel().repaint();
    }

    @Override
    public void onDragged( DragController drag ) {
    }
}
