/*
 * Base timeline row: up to three column components, an order value, a position pair and the owning
 * controller. TimelineController.addItem and ItemGroup.addChild read the component fields directly
 * when placing them, so a component set after the item is added is not placed by either method.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.Component;

import javax.swing.JComponent;

/**
 * 各種アイテムの基底クラス
 */
public class TimelineItem {
   int order;
   JComponent leftComponent;
   JComponent centerComponent;
   JComponent rightComponent;
   int posX;
   int posY;
   final TimelineController owner;

   /**
    * The controller's factories pass nextId as posY.
    */
   protected TimelineItem(TimelineController timelineController, int order, int posX, int posY) {
      super();
      this.owner = timelineController;
      this.order = 0;
      this.order = order;
      this.posX = posX;
      this.posY = posY;
   }

   public void setLeftComponent(JComponent jComponent) {
      this.leftComponent = jComponent;
   }

   public void setCenterComponent(JComponent jComponent) {
      this.centerComponent = jComponent;
   }

   public void setRightComponent(JComponent jComponent) {
      this.rightComponent = jComponent;
   }

   public Component getRightComponent() {
      return this.rightComponent;
   }

   /**
    * All three components must be non-null; otherwise this throws NullPointerException.
    */
   public void setItemVisible(boolean visible) {
      this.leftComponent.setVisible(visible);
      this.centerComponent.setVisible(visible);
      this.rightComponent.setVisible(visible);
   }

   public JComponent getLeftComponent() {
      return this.leftComponent;
   }

   public int getPosX() {
      return this.posX;
   }

   public int getPosY() {
      return this.posY;
   }
}
