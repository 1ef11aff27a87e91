/*
 * Drives a DragEdit from mouse input on the preview panel. A press creates and commits one only
 * when exactly one editable ParamSource track is selected. Drags feed movement to it, and release
 * ends it and clears it.
 */
package jp.lanlanex.movie.ui.param;

import java.awt.event.MouseEvent;

import jp.lanlanex.framework.input.DragController;
import jp.lanlanex.framework.input.NoOpMouseHandler;
import jp.lanlanex.movie.track.IMvTrack;

class DragHandler extends NoOpMouseHandler {
  final ParamPreview panel;
  
  /**
   * @param previewPanel
   */
  DragHandler(ParamPreview previewPanel) {
    super();
    this.panel = previewPanel;
  }

  @Override
  public void onPressed(MouseEvent e, DragController c){
    super.onPressed(e, c);
    // The flag is set before the checks, so the preview paints in drag style until release even
    // when no edit starts.
    panel.dragging = true;
    if (panel.owner.tracks == null || panel.owner.tracks.length != 1) return;
    if (!panel.owner.tracks[0].isEditable()) return;
    
    IMvTrack t = panel.owner.tracks[0];
    ParamChoice start = (ParamChoice)panel.owner.panel.startCombo.getSelectedItem();
    ParamChoice end   = (ParamChoice)panel.owner.panel.endCombo.getSelectedItem();

    if (t instanceof ParamSource) {
      panel.editor = new DragEdit(panel.owner, t, start, end);
      panel.editor.commit();
    }
    panel.repaint();
  }
  @Override
  public void onDragged(MouseEvent e, DragController c){
    // Without an editor, from a press that did not start one, drag movement is ignored.
    if (panel.editor == null) return;
    panel.dragging = true;
    if (panel.editor != null) {
      panel.editor.drag(c);
    }
    panel.repaint();
  }
  @Override
  public void onReleased(MouseEvent e, DragController c){
    super.onReleased(e, c);
    panel.dragging = false;
    if (panel.editor != null) {
      panel.editor.release(c);
    }
    // Cleared on every release, so each press builds a new DragEdit with fresh undo snapshots.
    panel.editor = null;
    panel.repaint();
  }
}
