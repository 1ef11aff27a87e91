/*
 * OK/Cancel dialog that reports the input as invalid while either the mouth-parameter or the
 * source-track combo has no selection, then leaves the rest of the check to the base class.
 */
package jp.lanlanex.movie.effect.lipSync;

import java.awt.Frame;

import jp.lanlanex.ui.cursor.OkCancelDialog;

class LipSyncDialog extends OkCancelDialog {
  final LipSyncDialogOpener owner;

  LipSyncDialog(LipSyncDialogOpener opener, Frame parent, String title) {
    super(parent, title);
    owner = opener;
  }

  @Override
  protected boolean checkValid(boolean success) {
    if (owner.panel.paramCombo.getSelectedIndex() < 0) return false;
    if (owner.panel.trackCombo.getSelectedIndex() < 0) return false;
    return super.checkValid(success);
  }
}
