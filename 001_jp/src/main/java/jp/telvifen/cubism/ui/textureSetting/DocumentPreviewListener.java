/*
 * Recomputes the name dialog's preview whenever the name field's document changes, so inserts,
 * removals and attribute changes all go through updatePreview and keep the result label current.
 */
package jp.telvifen.cubism.ui.textureSetting;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

  class DocumentPreviewListener implements DocumentListener
  {
    final TextureNameDialog dialog;
    
    DocumentPreviewListener( TextureNameDialog d)
    {
      dialog = d;
    }
    
    @Override
    public void removeUpdate(DocumentEvent e)
    {
      dialog.updatePreview();
    }
    @Override
    public void insertUpdate(DocumentEvent e)
    {
      dialog.updatePreview();
    }
    @Override
    public void changedUpdate(DocumentEvent e)
    {
      dialog.updatePreview();
    }
  }
