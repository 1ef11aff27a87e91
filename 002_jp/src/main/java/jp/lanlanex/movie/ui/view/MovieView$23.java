/*
 * Swing action that calls discard on the undo manager of the owning view's context.
 */
package jp.lanlanex.movie.ui.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MovieView$23 extends AbstractAction {
  final MovieView owner;

    MovieView$23(MovieView view) {
      owner = view;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
      owner.context.getUndoManager().discard();
    }
  }
