/*
 * Holds its panel but overrides no MouseAdapter method, so mouse events reaching it are ignored.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.event.MouseAdapter;

class PanelMouseListener extends MouseAdapter
{
  final PaletteEditPanel owner;

  PanelMouseListener(PaletteEditPanel owner)
  {
    this.owner = owner;
  }
}
