/*
 * When the user switches tabs, builds a color of that tab's kind and applies it to the active
 * mode: tab 0 wraps the picker's current color in a ColorXs, tab 1 asks the variable editor for a
 * ColorVar.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jp.telvifen.type_editor.LDColor;
import jp.lanlanex.design.color.ColorVar;
import jp.lanlanex.design.color.ColorXs;

class TabChangeListener implements ChangeListener
{
  final PaletteEditPanel panel;

  TabChangeListener(PaletteEditPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void stateChanged(ChangeEvent event)
  {
    // refresh switches tabs through setFillColor and setLineColor, so those changes must not
    // re-apply a color.
    if ((!this.panel.ready) || (this.panel.updating))
    {
      return;
    }
    try
    {
      switch (this.panel.tabbedPane.getSelectedIndex())
      {
      case 0:
        LDColor color = new LDColor(this.panel.xsEditor.getSelectedColor());
        ColorXs xs = new ColorXs(color);
        this.panel.applyColor(xs, false);
        break;
      case 1:
        ColorVar colorVar = this.panel.varEditor.createColorVar();
        this.panel.applyColor(colorVar, false);
        break;
      default:
        throw new RuntimeException("Not supported");
      }
    }
    catch (RuntimeException e)
    {
      // Any other index, and any runtime failure while building or applying, is printed and
      // swallowed, leaving the tab change itself in place.
      e.printStackTrace();
    }
  }
}
