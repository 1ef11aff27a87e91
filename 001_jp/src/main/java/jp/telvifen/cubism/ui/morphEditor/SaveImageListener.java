/*
 * Writes one texture's pixels to a PNG file the user picks with the shared file chooser, then
 * opens that file's location in the system file browser. Any failure is printed and shown to the
 * user in a message box, together with the exception's message.
 */
package jp.telvifen.cubism.ui.morphEditor;

import static a.Translator.tr2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import jp.telvifen.cubism.ReleaseNotes;
import jp.lanlanex.filechooser.FileChooserUtil;
import jp.lanlanex.graphics.UtImage;
import jp.lanlanex.util.AppPaths;
import jp.lanlanex.util.GuiUtils;

class SaveImageListener implements ActionListener {

  SaveImageListener(MorphImageSelectDialog mid,TextureImage aimage){
    dialog = mid;
    image=aimage;
  }

  final MorphImageSelectDialog dialog;
  private final TextureImage image;

  public void actionPerformed(ActionEvent e) {
    try{
      JFileChooser chooser = FileChooserUtil.getSharedChooser();
      // The chooser is shared, so it is re-set each time with the PNG filter and the default name
      // "image.png".
      FileChooserUtil.setupChooser(chooser,ReleaseNotes.pngFilter,"image.png");

      File file = FileChooserUtil.chooseSaveFile(dialog.dialog,chooser);
      // A cancelled dialog gives null, and then nothing is written.
      if(file==null){ return ; }

      // The first getImage gives the LDImage, and the second gives the underlying BufferedImage
      // that is saved.
      UtImage.saveImage(image.getImage().getImage(), file, 1.0f, true, null);

      AppPaths.openInExplorer(file);

    }catch(Exception ex){
      ex.printStackTrace();
      JOptionPane.showMessageDialog(GuiUtils.getActiveWindow()
          ,tr2("CUBI-0840")+ex.getLocalizedMessage());
    }
  }

}
