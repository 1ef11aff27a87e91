/*
 * A foldable group row for one AttrGroup. setActive passes the expanded flag to the group's
 * setDirty after the columns are folded and layout sizes are updated.
 */
package jp.lanlanex.movie.ui.timeline;

import jp.lanlanex.movie.effect.attr.editor.AttrGroup;

/**
 * 属性グループを保持するアイテム
 */
public class KeyItem extends ItemGroup {
   AttrGroup attr;
   final TimelineController keyOwner;

   public KeyItem(TimelineController timelineController, AttrGroup attrGroup, int order, int posX, int posY) {
      super(timelineController, order, posX, posY);
      keyOwner = timelineController;
      this.attr = attrGroup;
   }

   @Override
   public void setActive(boolean expanded) {
      super.setActive(expanded);
      this.attr.setDirty(expanded);
   }

   public AttrGroup getAttr() {
      return this.attr;
   }
}
