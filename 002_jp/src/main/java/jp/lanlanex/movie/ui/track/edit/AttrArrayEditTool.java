/*
 * Gives AttrEditTool a fixed array of attributes that is passed in once, so each press and release
 * works on exactly those attributes.
 */
package jp.lanlanex.movie.ui.track.edit;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.ui.track.TrackPanel;

public class AttrArrayEditTool extends AttrEditTool {

  IMvAttr[] attrs;

  public AttrArrayEditTool(TrackPanel row, FrameTime target, IMvAttr[] attrs, boolean moveMode) {
    super(row, target, moveMode);
    this.attrs = attrs;
  }

  @Override
  IMvAttr[] collectAttrs() {
    // Returns the same array on every press; it is not read again from any source.
    return attrs;
  }

}
