/*
 * Named Swing action that triggers the owning view's cut operation; the name comes from the caller
 * and is passed to AbstractAction.
 */
package jp.lanlanex.movie.ui.view;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class MovieView$2 extends AbstractAction {
  final MovieView owner;

    MovieView$2(MovieView view, String name) {
      super(name);
      owner = view;
    }

    @Override
    public void actionPerformed(ActionEvent arg0) {
      owner.cut();
    }
  }
