/*
 * Change listener attached to the compound edit that onTabChanged records when layers move between
 * tabs. On each change it empties and fires both tabs' layer selections, then re-runs showTab on
 * the pane's current tab so the field listener and size label follow it.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import jp.lanlanex.design.layer.selection.LayerSelection;
import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class RefreshEditListener implements EditChangeListener {
  final TextureRelocatorPanel panel;

  private final LayerSelection oldEditLayers;
  private final LayerSelection newEditLayers;

  RefreshEditListener(TextureRelocatorPanel panel, LayerSelection oldEditLayers,
      LayerSelection newEditLayers) {
    this.panel = panel;
    this.oldEditLayers = oldEditLayers;
    this.newEditLayers = newEditLayers;
  }

  @Override
  public void stateChanged(EditChangeEvent e) {
    oldEditLayers.clear();
    oldEditLayers.fireChanged(0);

    newEditLayers.clear();
    newEditLayers.fireChanged(0);

    // The cast requires every tab to be a TextureRelocatorPanel2; an empty pane yields null, which
    // showTab accepts.
    panel.showTab((TextureRelocatorPanel2) panel.tabs.getSelectedComponent());
  }
}
