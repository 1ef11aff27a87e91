/*
 * Swing action holding one DrawHandler reference; performing it nudges that handler's selection by
 * one step and ignores the event's contents.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StepForwardAction extends AbstractAction
{
    final DrawHandler view;

    StepForwardAction(DrawHandler view){ this.view = view; }

    /**
     * Passes +1 to nudgeSelection; StepBackwardAction passes -1.
     */
    @Override
    public void actionPerformed(ActionEvent ae){ view.nudgeSelection(1); }
}
