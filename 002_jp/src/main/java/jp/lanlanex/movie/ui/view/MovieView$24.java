/*
 * Swing action that runs the owning view's delete operation on each action event.
 */
package jp.lanlanex.movie.ui.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MovieView$24 extends AbstractAction {
  final MovieView owner;

    MovieView$24(MovieView view) {
      owner = view;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
      owner.delete();
    }
  }
