/*
 * Mouse adapter that holds an owner reference but overrides no handlers, so mouse events do
 * nothing here.
 */
package jp.telvifen.cubism.ui.rangeViewer;

import java.awt.event.MouseAdapter;

class OwnerMouseAdapter extends MouseAdapter {
    final RangeViewer$2 owner;

  OwnerMouseAdapter(RangeViewer$2 owner) {
    this.owner = owner;
  }
}
