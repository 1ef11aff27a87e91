/*
 * Reacts to frame changes on the caret selection. While the edit state is looping, it keeps the
 * playhead in view: when the playhead's x comes within 40 pixels of either visible edge, it shifts
 * the scroll offset by 300 pixels or half the visible width, whichever is smaller. Otherwise it
 * repaints the panel at once and hands the track refresh to ScrollUpdateTask through
 * UtThread.invokeLaterOnce, with a delay argument of 100 and a fixed key.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.Rectangle;

import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.playback.EditorOptions;
import jp.lanlanex.thread.UtThread;

class ScrollFollowListener implements FrameListener{
  final TimeLineModel model;

  ScrollFollowListener(TimeLineModel model){
    this.model = model;
  }

  @Override
  public void frameChanged( FrameEvent event ){
    EditorOptions ps = this.model.context.getEditState();
    FrameTime ft = this.model.getTimeController().createSnapshot();

    int ex = (int)this.model.frameToX( ft.getFrame() );
    Rectangle view = this.model.view.getVisibleRect();

    if( ps.isLooping() ){

      boolean rep = false;
      int rng = 40;
      int v = 300;
      // Example: a 400 pixel wide view gives a step of 200, while a 1000 pixel view is capped at
      // 300.
      int vb = (int)Math.min( v, view.getWidth()/2 );

      if( ex < view.x + rng ){
        this.model.view.setScrollOffset( this.model.view.getScrollOffset() - vb );
        rep = true;

      }else if( ex > view.getMaxX() - rng ){
        this.model.view.setScrollOffset( this.model.view.getScrollOffset() + vb );
        rep = true;
      }

      // The dope sheet is repainted in both cases; the panel is repainted only after a scroll.
      if( rep ){
        this.model.view.repaintPanel();
        this.model.view.repaintDopeSheet();
      }else{
        this.model.view.repaintDopeSheet();
      }
    }else{

      this.model.view.repaintPanel();

      // 時間がかかる処理をする
      UtThread.invokeLaterOnce(
        100,
        "KEY:MvTimeLineModel#Update",
        true,
        new ScrollUpdateTask(this)
      );
    }
  }
}
