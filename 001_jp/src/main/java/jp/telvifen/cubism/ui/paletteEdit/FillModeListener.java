/*
 * Runs when either mode button is clicked: reloads the chosen mode's stored color into the
 * editors, then swaps borders and card through switchFillMode.
 */
package jp.telvifen.cubism.ui.paletteEdit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FillModeListener implements ActionListener
{
  final PaletteEditPanel panel;

  FillModeListener(PaletteEditPanel panel)
  {
    this.panel = panel;
  }

  @Override
  public void actionPerformed(ActionEvent event)
  {
    if (this.panel.updating)
    {
      return;
    }

    // isFillMode already reflects the click, so setFillColor or setLineColor updates the editors
    // for that side.
    if (this.panel.isFillMode())
    {
      this.panel.setFillColor(this.panel.fillColor);

      PaletteEditPanel.switchFillMode(this.panel, true);
    }
    else
    {
      this.panel.setLineColor(this.panel.lineColor);

      PaletteEditPanel.switchFillMode(this.panel, false);
    }
  }
}
