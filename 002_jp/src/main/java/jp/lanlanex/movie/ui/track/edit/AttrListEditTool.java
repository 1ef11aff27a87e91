package jp.lanlanex.movie.ui.track.edit;

import java.util.ArrayList;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.ui.AttrGroupPanel;
import jp.lanlanex.movie.ui.track.TrackPanel;

/**
 * Edits the attributes supplied by an AttrGroupPanel.
 */
public class AttrListEditTool extends AttrEditTool {

  AttrGroupPanel attrSource;

  public AttrListEditTool(TrackPanel row, FrameTime target, AttrGroupPanel attrSource, boolean moveMode) {
    super(row, target, moveMode);
    this.attrSource = attrSource;
  }

  @Override
  IMvAttr[] collectAttrs() {
    this.rowBase.getTrack().toLocalFrame(target);
    IMvAttr[] attrs = attrSource.getAttrs();
    // The elements are copied into a new array, so later changes to the panel's array don't affect
    // this press's snapshot.
    ArrayList list = new ArrayList();
    for(int i = 0;i < attrs.length;i++) {
      list.add(attrs[i]);
    }
    return (IMvAttr[]) list.toArray(new IMvAttr[0]);
  }
}
