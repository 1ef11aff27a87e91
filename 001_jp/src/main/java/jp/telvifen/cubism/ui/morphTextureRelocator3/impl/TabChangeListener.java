/*
 * Passes tab selection changes to onTabChanged, which moves the previously selected layers onto
 * the new tab. It returns early while the pane's TabSelectionEdit.tabKey client property is
 * Boolean.TRUE, and prints failures instead of propagating them.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.telvifen.cubism.ui.morphTextureRelocator3.impl.edit.TabSelectionEdit;

class TabChangeListener implements ChangeListener {
  final TextureRelocatorPanel panel;

  TabChangeListener(TextureRelocatorPanel panel) {
    this.panel = panel;
  }

  public void stateChanged(ChangeEvent e) {
    try {
      Object o = panel.tabs.getClientProperty(TabSelectionEdit.tabKey);
      if (Boolean.TRUE.equals(o)) {
        return;
      }
      panel.onTabChanged(e);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
}
