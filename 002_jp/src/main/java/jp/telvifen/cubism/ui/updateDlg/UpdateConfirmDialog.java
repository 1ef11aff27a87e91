/*
 * Provides the OK/cancel window that the update notice fills; its title is a looked-up core string
 * and dispose-on-close is turned off.
 */
package jp.telvifen.cubism.ui.updateDlg;

import a.CoreStrings;

import java.awt.Frame;

import jp.lanlanex.ui.cursor.OkCancelDialog;

class UpdateConfirmDialog extends OkCancelDialog
{
   public UpdateConfirmDialog(final Frame parent)
   {
      super( parent, CoreStrings.lookup("CORE-0033"));

      setDisposeOnClose(false);
   }

}
