/*
 * Swing action holding one DrawHandler reference; performing it switches that handler's show mode
 * and ignores the event's contents.
 */
package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PageForwardAction extends AbstractAction
{
    final DrawHandler view;

    PageForwardAction(DrawHandler view){ this.view = view; }

    /**
     * Passes 1 (view 1) to setShowMode; PageBackAction passes -1.
     */
    @Override
    public void actionPerformed(ActionEvent ae){ view.setShowMode(1); }
}
