/*
 * Handles color picker updates. It puts the picked LDColor on the ColorEditor's button and color
 * field and refreshes the hex text. It then fires a change with the color captured when the picker
 * opened as the old value, and the event's changed flag as realtime. The event value must be an
 * LDColor.
 */
package jp.lanlanex.framework.property;

import java.awt.Color;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.value.event.ValueEvent;
import jp.lanlanex.value.event.ValueListener;

class ColorChangeListener implements ValueListener {
  final ColorButtonActionListener owner;
  private final Color oldColor;
  ColorChangeListener(ColorButtonActionListener owner, Color oldColor) {
    super();
    this.owner = owner;
    this.oldColor = oldColor;
  }
  
  public void valueChanged(ValueEvent info) {
    LDColor tmp = (LDColor)info.getValue();
    owner.owner.colorButton.setBackground(tmp);
    owner.owner.color = tmp;
    owner.owner.updateHexText();
    owner.owner.fireValueChanged(oldColor, tmp, info.isChanged());
  }


}
