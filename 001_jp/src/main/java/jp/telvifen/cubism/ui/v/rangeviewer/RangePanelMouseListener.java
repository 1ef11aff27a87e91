/*
 * Reacts to presses, releases and the pointer entering or leaving the range panel. A left press
 * snaps the value to the pointer. Any other button selects the nearest existing bound. Either
 * press then repaints, may open the popup value dialog and refreshes the selection.
 */
package jp.telvifen.cubism.ui.v.rangeviewer;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jp.telvifen.cubism.ErrorReporter;
import jp.telvifen.cubism.selection.ParamSelection;
import jp.telvifen.cubism.ui.param.ParamEditPanel;
import jp.telvifen.cubism.ui.param.PopupValueDialog;
import jp.lanlanex.framework.range.Bound;

class RangePanelMouseListener extends MouseAdapter {
  final RangePanel view;

  RangePanelMouseListener(RangePanel view) {
    this.view = view;
  }

  //メッセージ表示
  @Override
  public void mouseEntered(MouseEvent e) {
    // The info message appears only while bounds exist and no non-left press has yet set
    // ParamEditPanel.initialized.
    if (view.owner.model.bounds.isEmpty() || ParamEditPanel.initialized) return;

    ErrorReporter.addInfoMessage(RangeViewer.tooltip);
  }

  //メッセージ非表示
  @Override
  public void mouseExited(MouseEvent e) {
    ErrorReporter.removeErrorMessage(RangeViewer.tooltip);
    // Clearing hovered here stops a stale hover dot being painted after the pointer leaves.
    view.hovered = null;
    view.repaint();
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    PopupValueDialog.installDismissListener();

    ParamSelection model = view.owner.host.getModel();
    model.refresh(4);
  }

  @Override
  public void mousePressed(MouseEvent e) {
    ParamSelection model = view.owner.host.getModel();
    Point pos = e.getPoint();

    boolean changed = false;
    // Any button other than button 1 counts as a selection click rather than the start of a drag.
    view.dragging = e.getButton() == MouseEvent.BUTTON1;
    if (!view.dragging) {
      // Marked as changed even when no bound lies within nearbyDistance, so refresh(5) still runs.
      changed = true;
      ParamEditPanel.initialized = true;

      Bound[] bounds = view.nearbyBounds(pos, view.owner.nearbyDistance);
      Bound bound = bounds.length > 0 ? bounds[0] : null;
      if (bound != null) {
        view.applyBound(bound, model);
      }
    } else {
      changed = view.dragTo(e.getPoint(), true, model);
    }

    view.repaint();

    if (view.owner.host.isModified()) {
      // The popup opens only when the host reports a modification.
      PopupValueDialog.show(view.owner.host.getFrame(), e.getComponent(), view.createItems());
    }

    if (changed) {
      model.refresh(5);
    }
  }

  @Override
  public void mouseClicked(MouseEvent e) {}
}
