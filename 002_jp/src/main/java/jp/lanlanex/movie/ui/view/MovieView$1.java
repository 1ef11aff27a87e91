/*
 * Swing action that redoes the last undone edit by calling redo on the undo manager of the owning
 * view's context.
 */
package jp.lanlanex.movie.ui.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MovieView$1 extends AbstractAction {
  final MovieView owner;

    MovieView$1(MovieView view) {
      owner = view;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
      owner.context.getUndoManager().redo();
    }
  }
