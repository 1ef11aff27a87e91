/*
 * Routes an action to the image selection dialog's file chooser handler for the texture image
 * fixed at construction.
 */
package jp.telvifen.cubism.ui.morphEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TextureLoadListener implements ActionListener
{
    final MorphImageSelectDialog editor;
    private final TextureImage image;

    TextureLoadListener( MorphImageSelectDialog imgSelectDialog,
                         TextureImage img )
    {
        editor = imgSelectDialog;
        image = img;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
        // Exceptions from the handler are only printed, so none propagates back to the event
        // dispatcher.
        try
        {
            editor.JfileChooser1ActionPerformed( image );
        }
        catch( Exception ee )
        {
            ee.printStackTrace( );
        }
    }
}
