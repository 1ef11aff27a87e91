/*
 * Moves one texture one slot later in the dialog's texture list as an undoable reorder edit, then
 * redraws the thumbnails. The dialog's current image is set first, even when no move happens.
 */
package jp.telvifen.cubism.ui.morphEditor;

import static a.Translator.tr2;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jp.telvifen.cubism.ui.morphEditor.edit.TextureReorderEdit;

class NextImageListener implements ActionListener {

  NextImageListener(MorphImageSelectDialog mid,TextureImage aimage){
    dialog = mid;
    image=aimage;
  }

  final MorphImageSelectDialog dialog;
  private final TextureImage image;

  public void actionPerformed(ActionEvent e) {
    try{

      dialog.currentImage=image;
  
      int currentIndex = dialog.textureManager.indexOf(image);
      int index=currentIndex+1;
      
      // In a list of three, the image at index 0 moves to 1. The last image gives an index equal
      // to the count, so nothing is reordered.
      if(index<dialog.textureManager.getImageCount()){
        TextureReorderEdit edit = TextureReorderEdit.create(tr2("CUBI-1456"), dialog.textureManager ,image, index );
        dialog.undoManager.appendEdit( edit, true );
        dialog.refreshThumbnails();
      }
        
    } catch(Exception ex){
      ex.printStackTrace();
    }
  }

}
