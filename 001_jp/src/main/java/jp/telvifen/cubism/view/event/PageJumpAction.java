package jp.telvifen.cubism.view.event;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PageJumpAction extends AbstractAction
{
    final DrawHandler view;

    PageJumpAction(DrawHandler view){ this.view = view; }

    /**
     * Passes 2 (view 2) to setShowMode, where the back and forward actions pass -1 and 1.
     */
    @Override
    public void actionPerformed(ActionEvent ae){ view.setShowMode(2); }
}
