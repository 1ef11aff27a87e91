/*
 * Swing action that selects all tracks by calling selectAll on the owning TrackHandler.
 */
package jp.lanlanex.movie.ui.edit;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class SelectAllAction extends AbstractAction
{
    final TrackHandler owner;
    SelectAllAction(TrackHandler owner_) {
        owner = owner_;
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        owner.selectAll();
    }
}
