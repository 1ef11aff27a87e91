/*
 * Named Swing action that runs the owning view's selectAll operation; the caller supplies the name
 * passed to AbstractAction.
 */
package jp.lanlanex.movie.ui.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MovieView$6 extends AbstractAction {
  final MovieView owner;

    MovieView$6(MovieView view, String name) {
      super(name);
      owner = view;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
      owner.selectAll();
    }
  }
