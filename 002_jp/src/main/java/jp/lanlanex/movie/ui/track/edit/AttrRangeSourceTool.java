package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.ui.AttrGroupPanel;
import jp.lanlanex.movie.ui.track.TrackPanel;

/**
 * Keeps attrSource, but still collects the editor's selected attributes through the inherited
 * collectAttrs.
 */
public class AttrRangeSourceTool extends AttrRangeEditTool {

  AttrGroupPanel attrSource;

  public AttrRangeSourceTool(TrackPanel row, FrameTime target, AttrGroupPanel attrSource) {
    super(row, target);
    this.attrSource = attrSource;
  }

}
