/*
 * Re-lays out a LogicalUnitPanel when an enclosing JScrollPane is resized, and centres it only on
 * the first such resize.
 */
package jp.lanlanex.graphics.imageViewer;

import java.awt.event.HierarchyBoundsListener;
import java.awt.event.HierarchyEvent;

import javax.swing.JScrollPane;

class AncestorResizeListener implements HierarchyBoundsListener {
  final LogicalUnitPanel owner;

  AncestorResizeListener(LogicalUnitPanel owner) {
    this.owner = owner;
  }
  @Override
  public void ancestorMoved(HierarchyEvent hierarchyevent) {
  }

  @Override
  public void ancestorResized(HierarchyEvent hierarchyevent) {
    // Only resizes whose changed parent is a JScrollPane trigger layout; other ancestor changes
    // are ignored.
    if (hierarchyevent.getChangedParent() instanceof JScrollPane) {
      this.owner.updateLayout();
      // The flag is cleared after the first centring, so later resizes do not re-centre the view.
      if (this.owner.firstResize) {
        this.owner.center();
        this.owner.firstResize = false;
      }
      this.owner.repaint();
    }
  }
}
