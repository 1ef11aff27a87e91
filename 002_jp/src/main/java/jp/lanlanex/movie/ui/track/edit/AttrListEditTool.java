/*
 * Attribute edit tool whose attributes come from an AttrGroup, which is read again on every press.
 */
package jp.lanlanex.movie.ui.track.edit;

import java.util.ArrayList;

import jp.lanlanex.movie.core.FrameTime;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.editor.AttrGroup;
import jp.lanlanex.movie.ui.track.TrackPanel;

/**
 * Edits the attributes supplied by an AttrGroup.
 */
public class AttrListEditTool extends AttrEditTool {

  AttrGroup attrSource;

  public AttrListEditTool(TrackPanel row, FrameTime target, AttrGroup attrSource, boolean moveMode) {
    super(row, target, moveMode);
    this.attrSource = attrSource;
  }

  @Override
  IMvAttr[] collectAttrs() {
    this.rowBase.getTrack().toLocalFrame(target);
    IMvAttr[] attrs = attrSource.getAttrs();
    // Copies the group's entries one by one into a list and returns a new array built from it, so
    // the tool never keeps the array that getAttrs returned.
    ArrayList list = new ArrayList();
    for(int i = 0;i < attrs.length;i++) {
      list.add(attrs[i]);
    }
    return (IMvAttr[]) list.toArray(new IMvAttr[0]);
  }
}
