/*
 * Selection listener that passes the changed EditSelector to the owner's onEditSelected and then
 * repaints the unit panel so the new edit state is drawn.
 */
package jp.lanlanex.movie.ui.view;

import jp.lanlanex.framework.selection.SelectionEvent;
import jp.lanlanex.framework.selection.SelectionListener;
import jp.lanlanex.movie.ui.edit.EditSelector;

/**
   * EditSelector が変化したら TrackEditor に指示を与えます。
   *
   */
  class MovieView$16 implements SelectionListener {
    final MovieView owner;

    MovieView$16(MovieView view) {
      owner = view;
    }

    @Override
    public void onSelectionChanged(SelectionEvent event) {
      // The event source must be an EditSelector; any other source throws ClassCastException
      // before the owner is told.
      EditSelector selector = (EditSelector)event.getSource();
      
      owner.onEditSelected(selector);
      owner.unitPanel.repaint();
    }
  }
