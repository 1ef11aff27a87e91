/*
 * Runs a modal size-and-path dialog over a working copy of one texture export entry, and writes
 * the copy back into the real entry only when the user confirms. The static show call fills the
 * editor's fields, then hands it to TextureNameDialog, which reads entry, name and target through
 * its owner reference.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

import jp.telvifen.cubism.ui.morphEditor.TextureExportEnt;
import jp.lanlanex.model3Dp.exportSetting.ExportTarget;
import jp.lanlanex.ui.copy.CopyMode;
import jp.lanlanex.ui.errors.CloneException;
import a.Translator;

public class ExportEntryEditor
{
  static final String title = Translator.tr2("CUBI-0998");

  TextureExportEnt texture;
  TextureExportEnt entry;
  TextureNameDialog dialog;
  String name;
  ExportTarget target;

  public static boolean show(Container parent, TextureExportEnt texture, String name, ExportTarget target)
  {
    try
    {
      ExportEntryEditor replacer = new ExportEntryEditor();
      replacer.target = target;
      replacer.name = name;
      replacer.texture = texture;
      // Edits go to this copy, so cancelling leaves texture untouched.
      replacer.entry = (TextureExportEnt)texture.copyWith( CopyMode.srcToWorkingCopy());

      // A parent that is neither Frame nor Dialog fails the cast below; the RuntimeException is
      // caught and show returns false.
      if( parent instanceof Frame) replacer.dialog = new TextureNameDialog( replacer, (Frame)parent);
      else replacer.dialog = new TextureNameDialog( replacer, (Dialog)parent);

      replacer.dialog.loadSettings();
      replacer.dialog.setVisible( true);
      if( ! replacer.dialog.isConfirmed()) return false;
      replacer.dialog.saveSettings();

      replacer.texture.copyFrom( replacer.entry, null);
      return true;
    }catch( RuntimeException e) {
      e.printStackTrace();
    }
    return false;
  }
}
