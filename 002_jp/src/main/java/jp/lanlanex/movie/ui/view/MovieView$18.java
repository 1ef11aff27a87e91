/*
 * Value listener that writes the event's integer into the static MovieView.sliderValue, which all
 * MovieView instances share, then refreshes this owner's view.
 */
package jp.lanlanex.movie.ui.view;

import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class MovieView$18 implements ValueListener {
    final MovieView owner;

    MovieView$18(MovieView view) {
      owner = view;
    }

    @Override
    public void valueChanged(ValueEvent e) {
      MovieView.sliderValue = (Integer)e.getValue();
      owner.updateView(false, false);
    }
  }
