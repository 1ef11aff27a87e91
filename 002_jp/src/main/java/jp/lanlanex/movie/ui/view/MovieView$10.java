/*
 * Tool bound to one track when it is built: a press removes that track from the owner's track
 * editor, puts the editor back into mode 0 and refreshes the owning view.
 */
package jp.lanlanex.movie.ui.view;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.Tool;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.ui.cursor.factory.CursorFactory;

class MovieView$10 extends Tool {
    IMvTrack track;
    final MovieView owner;

    public MovieView$10(MovieView view,IMvTrack editTrack) {
      super(CursorFactory.getCursor(1100));
      owner = view;
      track = editTrack;
    }
    
    @Override
    public void onPressed(DragController event) {
      // The base press handling runs before the track is removed, so the editor change happens
      // after the base Tool has processed the event.
      super.onPressed(event);
      owner.trackEditor.removeTrack(track);
      owner.trackEditor.setMode(0);
      owner.updateView(false, false);
    }
  }
