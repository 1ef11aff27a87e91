/*
 * Edit-change listener that refreshes the owning view with the first flag true on every state
 * change event.
 */
package jp.lanlanex.movie.ui.view;

import jp.lanlanex.ui.errors.EditChangeListener;
import jp.lanlanex.ui.errors.EditChangeEvent;

class MovieView$19 implements EditChangeListener {
    final MovieView owner;

    MovieView$19(MovieView view) {
      owner = view;
    }

    @Override
    public void stateChanged(EditChangeEvent event) {
      owner.updateView(true, false);
    }
  }
