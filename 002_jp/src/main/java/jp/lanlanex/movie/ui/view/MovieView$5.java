/*
 * Swing action that clears the history of the undo manager held by the owning view's context on
 * each action event.
 */
package jp.lanlanex.movie.ui.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MovieView$5 extends AbstractAction {
    final MovieView owner;

    MovieView$5(MovieView view) {
      owner = view;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
      owner.context.getUndoManager().clearHistory();
    }
  }
