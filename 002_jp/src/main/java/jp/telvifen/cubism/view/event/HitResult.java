/*
 * Holds the best hit found so far in a search: index, distance, data and weight. It starts with
 * index -1 and the largest double as the distance, so any finite distance compares smaller.
 * setHitNoWeight keeps the previous weight.
 */
package jp.telvifen.cubism.view.event;

import jp.lanlanex.model3Dp.parts.draw.data.DrawDataEditor;

class HitResult {
   int hitIndex;
   double hitDistance;
   DrawDataEditor hitData;
   float hitWeight;
   final EditEventHandler owner;

   public HitResult(EditEventHandler owner) {
      this.owner = owner;
      this.hitIndex = -1;
      this.hitDistance = 1.7976931348623157E308D;
      this.hitData = null;
      this.hitWeight = 0.0F;
   }

   void setHit(double hitDistance, DrawDataEditor hitData, int hitIndex, float hitWeight) {
      this.hitIndex = hitIndex;
      this.hitDistance = hitDistance;
      this.hitData = hitData;
      this.hitWeight = hitWeight;
   }

   void setHitNoWeight(double hitDistance, DrawDataEditor hitData, int hitIndex) {
      this.hitIndex = hitIndex;
      this.hitDistance = hitDistance;
      this.hitData = hitData;
   }
}
