/*
 * Swing action holding one DrawHandler reference; performing it nudges that handler's selection by
 * one step and ignores the event's contents.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StepBackwardAction extends AbstractAction
{
    final DrawHandler view;

    StepBackwardAction(DrawHandler view){ this.view = view; }

    /**
     * Passes -1 to nudgeSelection, mirroring StepForwardAction's +1.
     */
    @Override
    public void actionPerformed(ActionEvent ae){ view.nudgeSelection(-1); }
}
