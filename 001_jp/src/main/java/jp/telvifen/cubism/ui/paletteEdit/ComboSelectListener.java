/*
 * Applies the parameter chosen in the color edit panel's combo box: the panel is given the
 * selected item's parameter id and then asked to apply the color.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.CubismApp;
import jp.lanlanex.design.color.IColor;
import jp.lanlanex.framework.ID;

class ComboSelectListener implements ActionListener
{
  final ColorEditPanel panel;

  ComboSelectListener(ColorEditPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    // Selections made while the panel is loading are ignored, and so is an empty selection.
    if (this.panel.updating)
    {
      return;
    }
    ParamColorItem item = (ParamColorItem)this.panel.paramCombo.getSelectedItem();
    if (item == null)
    {
      return;
    }
    ID.Param param = item.paramColor.getId();
    IColor color = (IColor)CubismApp.documents.getValue(param);
    this.panel.setParam(param);
    this.panel.applyColor();
  }
}
