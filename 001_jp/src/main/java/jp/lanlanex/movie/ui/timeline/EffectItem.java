/*
 * A timeline row bound to one EffectAttrBase. Unlike TrackItem and KeyItem it is not an ItemGroup,
 * so it has no children and its columns hold whatever the inherited setters assign.
 */
package jp.lanlanex.movie.ui.timeline;

import jp.lanlanex.movie.effect.attr.editor.EffectAttrBase;

/**
 * エフェクトアイテム
 */
public class EffectItem extends TimelineItem {
   EffectAttrBase effect;
   final TimelineController effectOwner;

   public EffectItem(TimelineController timelineController, EffectAttrBase effectAttrBase, int order, int posX, int posY) {
      super(timelineController, order, posX, posY);
      effectOwner = timelineController;
      this.effect = effectAttrBase;
   }

   public EffectAttrBase getEffect() {
      return this.effect;
   }
}
