/*
 * Change listener that relocateTextures attaches to its compound edit; its handler ignores every
 * event, so changes to that edit trigger no panel refresh.
 */
package jp.telvifen.cubism.ui.morphTextureRelocator3.impl;

import jp.lanlanex.ui.errors.EditChangeEvent;
import jp.lanlanex.ui.errors.EditChangeListener;

class EmptyEditListener implements EditChangeListener {
  final TextureRelocatorPanel panel;

  EmptyEditListener(TextureRelocatorPanel panel) {
    this.panel = panel;
  }

  @Override
  public void stateChanged(EditChangeEvent e) {

  }
}
