/*
 * Reacts to a part chosen in the dialog's part combo. It proposes a base data ID built from the
 * part's short name and regenerates the prefix.
 */
package jp.telvifen.cubism.ui.creategrid;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.ui.paletteEdit.PartsDataItem;
import jp.lanlanex.model3Dp.UtModel;
import jp.lanlanex.model3Dp.parts.PartsData;

class PartsSelectListener implements ActionListener {
  final CreateGridDialog dialog;
  PartsSelectListener(CreateGridDialog pDialog) {
    dialog = pDialog;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Assumes the combo has a selection; a null item throws NullPointerException.
    PartsData data = ((PartsDataItem)dialog.partsCombo.getSelectedItem()).
        getPartsData();

    //初期テキストをパーツ名に
    if (!dialog.nameField.getText().
        startsWith("B_" + data.getPartsShortName() + ".")) {
      String baseName = "B_" + data.getPartsShortName() +
          "." + "01";

      baseName = UtModel.createBaseData(dialog.model, baseName).toString();
      dialog.nameField.setText(baseName);
    }

    dialog.updatePrefix();
  }
}
