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
    * n is the order, n2 is posX and n3 is posY. The controller's factories pass nextId as n3.
    */
   protected TimelineItem(TimelineController timelineController, int n, int n2, int n3) {
      super();
      this.owner = timelineController;
      this.order = 0;
      this.order = n;
      this.posX = n2;
      this.posY = n3;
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
    * All three components must be non-null here. An item built without one throws
    * NullPointerException.
    */
   public void setItemVisible(boolean bl) {
      this.leftComponent.setVisible(bl);
      this.centerComponent.setVisible(bl);
      this.rightComponent.setVisible(bl);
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
