package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PageBackAction extends AbstractAction
{
    final DrawHandler view;

    PageBackAction(DrawHandler view){ this.view = view; }

    /**
     * Passes -1 to DrawHandler.pageBy; PageForwardAction passes 1.
     */
    @Override
    public void actionPerformed(ActionEvent ae){ DrawHandler.pageBy(view,-1); }
}
