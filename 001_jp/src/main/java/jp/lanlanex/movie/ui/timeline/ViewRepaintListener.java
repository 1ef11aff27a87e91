/*
 * Frame listener that setRegistry attaches to the ResizeTool state; it repaints the timeline panel
 * only while the edit state is not looping.
 */
package jp.lanlanex.movie.ui.timeline;

import jp.lanlanex.framework.undo.FrameEvent;
import jp.lanlanex.framework.undo.FrameListener;
import jp.lanlanex.movie.playback.EditorOptions;

class ViewRepaintListener implements FrameListener{
  final TimeLineModel model;

  ViewRepaintListener(TimeLineModel model){
    this.model = model;
  }

  @Override
  public void frameChanged( FrameEvent event ){
  	EditorOptions ps = this.model.context.getEditState();

    if( ! ps.isLooping() ){
      this.model.view.repaintPanel();
    }
  }
}
