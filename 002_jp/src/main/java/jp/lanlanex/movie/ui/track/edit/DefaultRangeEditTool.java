/*
 * Range edit tool with the base behaviour and no overrides, editing the editor's selected
 * attribute rows at the target frame.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.ui.track.TrackPanel;

public class DefaultRangeEditTool extends AttrRangeEditTool {

  public DefaultRangeEditTool(TrackPanel row, FrameTime target) {
    super(row, target);
  }

}
