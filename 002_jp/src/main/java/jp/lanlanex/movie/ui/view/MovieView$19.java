package jp.lanlanex.movie.ui.view;

import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoStateEvent;

class MovieView$19 implements UndoEditListener {
    final MovieView owner;

    MovieView$19(MovieView view) {
      owner = view;
    }

    @Override
    public void onStateChanged(UndoStateEvent event) {
      // Any undo state change refreshes the view.
      owner.updateView(true, false);
    }
  }
