/*
 * Forwards a button action to the image selection dialog, asking it to edit the one texture image
 * bound when this listener was created.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextureApplyListener implements ActionListener
{
    final MorphImageSelectDialog editor;
    private final TextureImage image;

    TextureApplyListener( MorphImageSelectDialog imgSelectDialog,
                          TextureImage img )
    {
        editor = imgSelectDialog;
        image = img;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        editor.editTexture( image );
    }
}
