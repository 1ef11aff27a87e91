/*
 * Handles presses, releases and enter/exit events on the grid panel. A press chooses a cell,
 * builds one popup slider entry per range, and may open the popup. A release hides the popup and
 * clears the entries. Entering shows a help message, and exiting removes it and clears the hover
 * marker.
 */
package jp.telvifen.cubism.ui.rangeeditor;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.telvifen.cubism.ErrorReporter;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.param.ParamEditPanel;
import jp.telvifen.cubism.ui.param.ParamEntry;
import jp.telvifen.cubism.ui.param.PopupValueDialog;
import jp.lanlanex.framework.range.Bound;

class RangeMouseListener extends MouseAdapter
{
    final RangeGridPanel panel;

    RangeMouseListener(RangeGridPanel parent)
    {
        panel=parent;
    }

    @Override
    public void mouseEntered(MouseEvent me)
    {
        // No help is shown when both ranges have no bounds. Help is also suppressed once a
        // non-left press has set ParamEditPanel.initialized.
        if (  panel.owner.firstRange.boundList.isEmpty() &&  panel.owner.secondRange.boundList.isEmpty())
            return;
        if ( !ParamEditPanel.initialized)
            ErrorReporter.addInfoMessage( RangeEditorModel.helpKey);
    }

    @Override
    public void mouseExited(MouseEvent me)
    {
        ErrorReporter.removeErrorMessage( RangeEditorModel.helpKey);

        panel.hoverFirst  = null;
        panel.hoverSecond = null;
        panel.repaint();
    }

    @Override
    public void mouseReleased(MouseEvent me)
    {
        // With handles null, later drag events return early until the next press.
        panel.handles = null;
        PopupValueDialog.hide();
        panel.owner.model.getModel().refresh(4);
    }

    @Override
    public void mousePressed(MouseEvent me)
    {
        ParamSelection c = panel.owner.model.getModel();
        Point p = me.getPoint();

        boolean dirty=false;
        // Button 1 snaps to the step nearest the mouse and reports a change only if a bound
        // differs. Any other button picks the nearest existing lines within hitRadius and always
        // counts as a change, even when neither axis finds one.
        panel.dragging=(me.getButton()==MouseEvent.BUTTON1);
        if (!panel.dragging){
            ParamEditPanel.initialized=true;
            Bound[] bnds = panel.findBoundsNear(p,  panel.owner.hitRadius, true);
            Bound b1 = bnds.length>0?bnds[0]:null;
            bnds = panel.findBoundsNear(p,  panel.owner.hitRadius, false);
            Bound b2 = bnds.length>0?bnds[0]:null;

            if (b1!=null){
                panel.applyFirstBound(b1, c);
            }
            if (b2!=null){
                panel.applySecondBound(b2, c);
            }
            dirty=true;
        }
        else{
            dirty=panel.updateBounds(p,  true, c);
        }

        panel.repaint();

        // The entries are built after the bounds are applied, so they show the new values. Each
        // entry carries its range's action listener, so popup commands reach the host. Both
        // entries take the host's read-only flag.
        boolean ro=panel.owner.model.isReadOnly();
        // update slider
        panel.handles = new ParamEntry[]{
            new ParamEntry(panel.owner.firstRange.getParamId(), panel.owner.firstRange.getLabel(),
            (float) panel.owner.firstRange.getValue(),
                    panel.owner.firstRange,
                    panel.owner.firstAction,ro),
            new ParamEntry(panel.owner.secondRange.getParamId(), panel.owner.secondRange.getLabel(),
            (float) panel.owner.secondRange.getValue(),
                    panel.owner.secondRange,
                    panel.owner.secondAction,ro)
        };

        // The popup opens only when the host reports isModified. handles is set either way, so
        // drags still update the ranges.
        if (panel.owner.model.isModified()){
        PopupValueDialog.show(
            panel.owner.model.getFrame(),
            me.getComponent(),
            panel.handles
        );}

        // A press that changed a bound refreshes the selection with 5. Release always refreshes
        // with 4.
        if (dirty)
            c.refresh(5);
    }

    @Override
    public void mouseClicked(MouseEvent me)
    {
    }
}
