/*
 * On Enter in the hex field, parses the text as ARGB and applies it with an event. Text of six or
 * fewer characters has no alpha, so the alpha is forced opaque: 00FF00 becomes FF00FF00. On
 * NumberFormatException the trace is printed and the color stays unchanged.
 */
package jp.lanlanex.framework.property;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.util.PathTemplate;

class ColorTextActionListener implements ActionListener {
  final ColorEditor owner;
  ColorTextActionListener(ColorEditor owner) {
    super();
    this.owner = owner;
  }
  public void actionPerformed(ActionEvent e) {
    try
    {
      String text = owner.hexField.getText();
      int argb = PathTemplate.parseHex(text);
      // 6桁以下ならアルファを不透明にする
      if(text.length() <= 6)
      {
        argb |= 0xff000000;
      }
      
      owner.setValue(new LDColor(argb, true), true);
    }
    catch(NumberFormatException nfe)
    {
      nfe.printStackTrace();
    }
  }
}
