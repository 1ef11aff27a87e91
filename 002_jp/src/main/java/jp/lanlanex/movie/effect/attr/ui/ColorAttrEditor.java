/*
 * Shows a color attribute as a small color button in a timeline header row and lets the user
 * change its value at the current frame. createPanel must run first, because it creates the
 * button. updateValue refreshes that button from the attribute at a given version, and a click on
 * it opens the color chooser. The chooser reports picks to valueListener, which writes the color
 * into the attribute at the current local frame, updates the button and notifies the scene. When
 * an undo history exists, it also records a grouped undo edit with the selection before and after.
 */
package jp.lanlanex.movie.effect.attr.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JPanel;

import i18n.MovieText;
import jp.telvifen.type_editor.UndoableColor;
import jp.lanlanex.graphics.color.ColorChooser;
import jp.lanlanex.movie.core.VersionNumber;
import jp.lanlanex.movie.effect.attr.IMvAttr;
import jp.lanlanex.movie.effect.attr.MvAttrColor;
import jp.lanlanex.movie.selector.SelectionManager;
import jp.lanlanex.movie.track.IMvTrack;
import jp.lanlanex.movie.ui.edit.EditSelector;
import jp.lanlanex.movie.ui.timeline.TimelineController;
import jp.lanlanex.ui.button.ColorButton;
import jp.lanlanex.ui.undo.GroupUndoableEdit;
import jp.lanlanex.ui.undo.SnapshotUndoEdit;
import jp.lanlanex.ui.undo.UndoEditListener;
import jp.lanlanex.ui.undo.UndoHistory;
import jp.lanlanex.ui.undo.UndoStateEvent;
import jp.lanlanex.ui.undo.UndoStateException;
import jp.lanlanex.util.DebugUtil;
import jp.lanlanex.util.UtGui;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

/**
 * 色タイムライン<br>
 * 
 */
public class ColorAttrEditor extends AbstractAttrUI {
  MvAttrColor attr;
  ColorButton colorButton;
  /**
   * Set from the last chooser event's isChanged(). While it is true, the next event writes the
   * color without opening a new undo group.
   */
  boolean updating = false;

  public ColorAttrEditor(IMvTrack track, MvAttrColor attr, String attrName,
      String label) {
    super(track, attrName, label);
    this.attr = attr;
  }

  @Override
  public void setShyMode(boolean b) {
    attr.setShyMode(b);
  }

  @Override
  public boolean isShyMode() {
    return attr.isShyMode();
  }

  @Override
  public IMvAttr[] getAttributes() {
    return new IMvAttr[] { attr };
  }

  @Override
  public void updateValue(VersionNumber version) {
    // Before createPanel has built the button there is nothing to refresh, so the call is ignored.
    if (colorButton == null) {
      return;
    }
    // The global version is mapped to this track's own frame numbering before the keyed color is
    // read.
    int frame = track.toLocalFrame(version);
    UndoableColor color = attr.getColorAt(frame);
    colorButton.setColor(color);
  }

  @Override
  public JPanel createPanel(TimelineController timelineController) {
    JPanel result = new JPanel() {
    };
    result.setOpaque(false);

    colorButton = new ColorButton(attr.getColorAt(0));
    UtGui.styleComponent((JComponent) colorButton);
    colorButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Clicks on a track that is not editable do nothing, so no chooser opens and the attribute
        // cannot change.
        if (!track.isEditable()) {
          return;
        }
        EditSelector evs = (EditSelector) track.getDoc().getSelectors().get(EditSelector.KEY);
        SelectionManager sm = (SelectionManager) track.getDoc().getSelectors().get(
            SelectionManager.KEY);
        VersionNumber cv = sm.getCurrentVersion();
        int frame = track.toLocalFrame(cv);
        ColorChooser.show(colorButton, attr.getColorAt(frame), valueListener);
      }
    });
    int height = timelineController.getHeaderHeight();
    int offset = 0;
    // The panel uses a null layout and fixed bounds: 3 px from the left, 40 px wide, and the
    // header height minus one pixel tall because offset is 0. A header height of 20 gives a 19 px
    // button.
    colorButton.setBounds(3, offset, 40, height - offset * 2 - 1);
    result.setLayout(null);
    result.add(colorButton);
    return result;
  }

  ValueListener valueListener = new ValueListener() {
    @Override
    public void valueChanged(ValueEvent e) {
      try {
        UndoHistory manager = null;
        GroupUndoableEdit edit = null;
        EditSelector evs = (EditSelector) track.getDoc().getSelectors().get(EditSelector.KEY);

        SelectionManager sm = (SelectionManager) track.getDoc().getSelectors().get(
            SelectionManager.KEY);
        VersionNumber cv = sm.getCurrentVersion();
        // Without a current version there is no frame to write to: developer mode fails loudly,
        // otherwise the pick is dropped.
        if (cv == null) {
          if (DebugUtil.getDeveloperMode()) {
            throw new RuntimeException(MovieText.getText("MOVI-0002"));
          } else {
            return;
          }
        }
        // The undo group and its snapshot are made here, before setValueAt below, while the
        // attribute still holds the previous color.
        if (!updating) {
          manager = getUndoManager();
          if (manager != null) {
            edit = new GroupUndoableEdit(MovieText.getText("MOVI-0004"));
            edit.addEdit(SnapshotUndoEdit.create(MovieText.getText("MOVI-0004"),
                attr));
            // After undo or redo changes the attribute, the scene is notified again so views show
            // the restored color.
            edit.addListener(new UndoEditListener() {
              @Override
              public void onStateChanged(UndoStateEvent event) {
                track.getScene().notifyAttrChanged(ColorAttrEditor.this, track, 1, false);
              }
            });
          }
        }

        updating = e.isChanged();

        int frame = track.toLocalFrame(cv);
        boolean bLoop = false;

        UndoableColor color = (UndoableColor) e.getValue();
        attr.setValueAt(frame, color);
        colorButton.setColor(color);

        if (!bLoop) {
          track.getScene().notifyAttrChanged(ColorAttrEditor.this, track, 1, false);
          // Both steps are skipped when no group was built. A pick made while updating is true
          // therefore changes the value and notifies the scene but adds nothing to the history.
          if (manager != null && edit != null) {
            manager.addEdit(edit);
          }
          if (manager != null && edit != null) {
            // The selection is saved before and after it is forced to just this track, so undo and
            // redo each restore the matching selection.
            manager.saveUndoSelection(edit);
            evs.clearSelection();
            evs.select(track);
            evs.setSelectionMode(0);
            manager.saveRedoSelection(edit);

          }
        }
      } catch (UndoStateException ex) {
        // An undo-state failure is only printed and not rethrown.
        ex.printStackTrace();
      }
    }
  };

  @Override
  public int[] getIndices() {
    return attr.getIndices();
  }

  @Override
  public void refresh() {
    super.updateView(true);
  }
}
