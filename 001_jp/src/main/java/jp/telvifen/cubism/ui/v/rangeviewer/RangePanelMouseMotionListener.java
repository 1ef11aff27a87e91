/*
 * Tracks pointer motion over the range panel. Plain movement sets the hovered bound to the nearest
 * one within nearbyDistance, or null. Dragging after a left press keeps snapping the value to the
 * pointer, repainting, refreshing and possibly opening the popup, as a press does.
 */
package jp.telvifen.cubism.ui.v.rangeviewer;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.param.PopupValueDialog;
import jp.lanlanex.framework.range.Bound;

class RangePanelMouseMotionListener implements MouseMotionListener {
  final RangePanel view;

  RangePanelMouseMotionListener(RangePanel view) {
    this.view = view;
  }

  @Override
  public void mouseMoved(MouseEvent e) {
    Point pos = e.getPoint();

    Bound[] bounds = view.nearbyBounds(pos, view.owner.nearbyDistance);
    view.hovered = bounds.length > 0 ? bounds[0] : null;
    view.repaint();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    // dragging comes from mousePressed, so drags begun with another button are ignored.
    if (!view.dragging) return;

    ParamSelection model = view.owner.host.getModel();

    boolean changed = view.dragTo(e.getPoint(), true, model);
    view.repaint();
    if (changed) model.refresh(5);

    if (view.owner.host.isModified()) {
      PopupValueDialog.show(view.owner.host.getFrame(), e.getComponent(), view.createItems());
    }
  }
}
