/*
 * Turns each picker color into a ColorXs and applies it to the active mode with the event's
 * changed flag, doing nothing while the panel refreshes; the event value must be an AWT Color.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.Color;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorXs;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class PickerColorListener implements ValueListener
{
  final PaletteEditPanel panel;

  PickerColorListener(PaletteEditPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void valueChanged(ValueEvent event)
  {
    if (this.panel.updating)
    {
      return;
    }

    ColorXs color = new ColorXs(new LDColor((Color)event.getValue()));

    this.panel.applyColor(color, event.isChanged());
  }
}
