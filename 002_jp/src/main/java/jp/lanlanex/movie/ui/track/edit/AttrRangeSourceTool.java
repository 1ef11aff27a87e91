/*
 * Range edit tool that also stores an AttrGroup, but it inherits collectAttrs, so it still edits
 * the editor's selected attribute rows.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.ui.track.TrackPanel;

public class AttrRangeSourceTool extends AttrRangeEditTool {

  AttrGroup attrSource;

  public AttrRangeSourceTool(TrackPanel row, FrameTime target, AttrGroup attrSource) {
    super(row, target);
    this.attrSource = attrSource;
  }

}
