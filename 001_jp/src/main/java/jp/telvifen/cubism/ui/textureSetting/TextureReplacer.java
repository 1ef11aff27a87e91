/*
 * Opens the texture export dialog on a working copy of a texture and, on OK, turns the changes
 * into an undoable edit that is applied immediately. The dialog reads manager, texture and
 * replacement through its owner field. Returns null when cancelled or when anything throws.
 */
package jp.telvifen.cubism.ui.textureSetting;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.telvifen.cubism.ui.morphEditor.TextureManager;
import jp.lanlanex.ui.copy.CopyMode;
import a.Translator;

public class TextureReplacer
{
  static final String title = Translator.tr2("CUBI-0993");
  
  TextureManager manager;
  TextureImage texture;
  TextureImage replacement;
  TextureExportDialog dialog;

  private TextureReplacer()
  {
  }
  
  public static TextureReplaceEdit show( Container parent, TextureManager manager, TextureImage texture)
  {
    try
    {
      TextureReplacer replacer = new TextureReplacer();
      replacer.manager = manager;
      replacer.texture = texture;
      replacer.replacement = texture.copyImage( CopyMode.srcToWorkingCopy());

      if( parent instanceof Frame) replacer.dialog = new TextureExportDialog( replacer, (Frame)parent);
      else replacer.dialog = new TextureExportDialog( replacer, (Dialog)parent);

      replacer.dialog.loadExports();
      // Selects and shows the first export so the entry list is filled when the dialog opens; with
      // no exports both lists stay empty.
      if( replacer.dialog.entryModel.size() > 0)
      {
        replacer.dialog.exportList.setSelectedIndex(0);
        ExportItem item = (ExportItem)replacer.dialog.entryModel.getElementAt(0);
        replacer.dialog.showItems( item);
      }
      
      replacer.dialog.setVisible( true);
      if( ! replacer.dialog.isConfirmed()) return null;
      // A name typed just before OK reaches the working copy only through this call.
      replacer.dialog.saveName();

      return TextureReplaceEdit.create( Translator.tr2("CUBI-0993"), replacer.texture, replacer.replacement);
    }catch( Exception e) {
      e.printStackTrace();
    }
    return null;
  }

}
