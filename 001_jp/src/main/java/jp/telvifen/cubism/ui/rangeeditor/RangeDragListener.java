/*
 * Tracks mouse motion over the grid panel. Moves update the hover marker. Drags after a
 * left-button press snap the selection to the step nearest the mouse, then push the new values
 * into the selection and the value popup.
 */
package jp.telvifen.cubism.ui.rangeeditor;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.param.PopupValueDialog;
import jp.lanlanex.framework.range.Bound;

class RangeDragListener implements MouseMotionListener
{
    final RangeGridPanel panel;
    RangeDragListener(RangeGridPanel parent)
    {
        panel=parent;
    }

    @Override
    public void mouseMoved(MouseEvent me)
    {
        Bound b1,b2;
        Point p = me.getPoint();

        Bound[] bnds = panel.findBoundsNear(p,  panel.owner.hitRadius, true);
        // Takes the nearest line on each axis within hitRadius. The hover handle is painted only
        // when both are found.
        b1 = bnds.length>0?bnds[0]:null;

        bnds = panel.findBoundsNear(p,  panel.owner.hitRadius, false);
        b2 = bnds.length>0?bnds[0]:null;

        panel.hoverFirst  = b1;
        panel.hoverSecond = b2;

        panel.repaint();
    }

    @Override
    public void mouseDragged(MouseEvent me)
    {
        // dragging is set only by a button-1 press. handles is built on press and set to null on
        // release, so drags with no live press do nothing.
        if (!panel.dragging) return;
        if (panel.handles==null) return;

        Point p = me.getPoint();

        ParamSelection c = panel.owner.model.getModel();
        boolean dirty=panel.updateBounds(p,  true, c);

        panel.repaint();

        // The popup entries are re-read from the ranges only when a bound actually changed.
        if (dirty){
            c.refresh(5);
            panel.handles[0].getRange().setValue((float) panel.owner.firstRange.getValue());
            panel.handles[1].getRange().setValue((float) panel.owner.secondRange.getValue());

            PopupValueDialog.updatePopup(panel.handles);
        }
    }
}
