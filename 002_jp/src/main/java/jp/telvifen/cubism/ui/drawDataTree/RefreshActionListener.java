/*
 * Forwards every action event to the tree's expandAll, ignoring the event itself.
 */
package jp.telvifen.cubism.ui.drawDataTree;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener
{
    final DrawDataTree owner;

    RefreshActionListener(DrawDataTree drawDataTree)
    {
        owner = drawDataTree;
    }

    public void actionPerformed(ActionEvent e)
    {
        owner.expandAll();
    }

}
