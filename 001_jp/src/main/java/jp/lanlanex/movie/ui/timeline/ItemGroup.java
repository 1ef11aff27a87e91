/*
 * A foldable timeline row that nests child rows. Each of its three columns is a FoldablePanel. The
 * overridden setters set its header, and its body is a grid-flow panel that receives the matching
 * column component of every child passed to addChild. setActive expands or folds all three columns
 * together, then asks the owning timeline panel to recompute layout sizes. isActive reads only the
 * left column, which stays in step with the others because setActive is the only method here that
 * changes fold state.
 */
package jp.lanlanex.movie.ui.timeline;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.lanlanex.ui.folding.FoldablePanel;
import jp.lanlanex.ui.layout.GridFlowLayout;

/**
 * A row that nests child items. Each column is an InlineTextEditor wrapping its own panel of child
 * components.
 */
public class ItemGroup extends TimelineItem {
   JPanel leftPanel = new JPanel(new GridFlowLayout(0, 5, 0, 0));

   JPanel centerPanel = new JPanel(new GridFlowLayout(0, 5, 0, 0));

   JPanel rightPanel = new JPanel(new GridFlowLayout(0, 5, 0, 0));
   /**
    * Raw list of TimelineItem children in insertion order. getChildren returns this same list, and
    * TimelineController.findItemIn searches it recursively.
    */
   ArrayList children = new ArrayList();
   final TimelineController groupOwner;

   protected ItemGroup(TimelineController timelineController, int order, int posX, int posY) {
      super(timelineController, order, posX, posY);
      groupOwner = timelineController;
      // The inherited column fields now hold the FoldablePanels, so TimelineController.addItem and
      // a parent's addChild place these wrappers, not the headers, into their column panels.
      this.leftComponent = new FoldablePanel();
      this.centerComponent = new FoldablePanel();
      this.rightComponent = new FoldablePanel();
      ((FoldablePanel) this.leftComponent).setBody(this.leftPanel);
      ((FoldablePanel) this.centerComponent).setBody(this.centerPanel);
      ((FoldablePanel) this.rightComponent).setBody(this.rightPanel);
   }

   /**
    * Overridden so the field keeps the InlineTextEditor and only its inner component changes.
    */
   @Override
   public void setLeftComponent(JComponent jComponent) {
      ((FoldablePanel) this.leftComponent).setHeader(jComponent);
   }

   /**
    * As in setLeftComponent, the field keeps the FoldablePanel and only its header changes; the
    * right setter below works the same way.
    */
   @Override
   public void setCenterComponent(JComponent jComponent) {
      ((FoldablePanel) this.centerComponent).setHeader(jComponent);
   }

   @Override
   public void setRightComponent(JComponent jComponent) {
      ((FoldablePanel) this.rightComponent).setHeader(jComponent);
   }

   /**
    * Returns the editor's inner component, not the InlineTextEditor that sits in the column panel.
    */
   @Override
   public Component getRightComponent() {
      // Returns the header, not the FoldablePanel held in the field. getLeftComponent is not
      // overridden, so it still returns the FoldablePanel.
      return ((FoldablePanel) this.rightComponent).getHeader();
   }

   /**
    * A null column on the child is skipped for that column only, and the child is still listed.
    * Adding the same item twice lists it twice.
    */
   public void addChild(TimelineItem timelineItem) {
      this.children.add(timelineItem);
      if (timelineItem.leftComponent != null) {
         this.leftPanel.add(timelineItem.leftComponent);
      }
      if (timelineItem.centerComponent != null) {
         this.centerPanel.add(timelineItem.centerComponent);
      }
      if (timelineItem.rightComponent != null) {
         this.rightPanel.add(timelineItem.rightComponent);
      }
   }

   public void setActive(boolean expanded) {
      ((FoldablePanel) this.leftComponent).setExpanded(expanded);
      ((FoldablePanel) this.centerComponent).setExpanded(expanded);
      ((FoldablePanel) this.rightComponent).setExpanded(expanded);
      // Runs after all three columns have changed state, so the recomputed sizes reflect the new
      // fold.
      this.groupOwner.panel.updateLayoutSizes();
   }

   public boolean isActive() {
      return ((FoldablePanel) this.leftComponent).isExpanded();
   }

   public ArrayList getChildren() {
      return this.children;
   }
}
