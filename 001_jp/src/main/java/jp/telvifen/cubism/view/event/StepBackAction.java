/*
 * Swing action that calls rebuildFromDraw on its DrawHandler when performed, passing nothing from
 * the event.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class StepBackAction extends AbstractAction
{
    final DrawHandler view;

    StepBackAction(DrawHandler view){ this.view = view; }

    @Override
    public void actionPerformed(ActionEvent ae){ view.rebuildFromDraw(); }
}
