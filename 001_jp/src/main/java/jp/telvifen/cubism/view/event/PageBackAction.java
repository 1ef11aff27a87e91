package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PageBackAction extends AbstractAction
{
    final DrawHandler view;

    PageBackAction(DrawHandler view){ this.view = view; }

    /**
     * Passes -1 (back to the previous view) to setShowMode; PageForwardAction passes 1.
     */
    @Override
    public void actionPerformed(ActionEvent ae){ view.setShowMode(-1); }
}
