/*
 * Undoable edit for a texture-editing tool. It keeps the image the texture had before the edit and
 * the edited image, and undo and redo write one or the other into the texture. The constructor
 * captures the original through ImageUtils.copyImage, then applies the edited image through redo.
 * applyImage draws into the texture's existing buffer when the sizes match; otherwise it gives the
 * texture the image object itself.
 */
package jp.telvifen.cubism.undo;

import java.awt.image.BufferedImage;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import jp.telvifen.cubism.ui.morphEditor.TextureImage;
import jp.lanlanex.graphics.ImageUtils;
import jp.lanlanex.ui.undo.BasicUndoableEdit;

/**
 * テクスチャ画像加工ツールのUNDO.
 */
@SuppressWarnings("serial")
public class TextureImageUndo extends BasicUndoableEdit
{
    TextureImage        texture;
    BufferedImage       originalImage;
    BufferedImage       modifiedImage;

    /**
     * コンストラクタ
     * @param name
     * @param texture
     * @param modifiedImage
     */
    public TextureImageUndo(String name, TextureImage texture, BufferedImage modifiedImage) throws Exception
    {
        super(name);
        this.texture = texture;

        // Captured before redo runs, because redo draws over the texture's current buffer when the
        // sizes match.
        this.originalImage = ImageUtils.copyImage(texture.getImage().getBufferedImage());
        this.modifiedImage = modifiedImage;
 
        super.setRedoable(true) ;
        
        this.redo();
    }

    /**
     * Both undo and redo go through here, so they handle size changes the same way.
     */
    private static void applyImage(TextureImage texture, BufferedImage newImage) throws Exception
    {
        BufferedImage currentImage = texture.getImage().getBufferedImage();

        // Same width and height: the texture keeps its BufferedImage and newImage is drawn into
        // it, as with a 512x512 edit on a 512x512 texture. Any size difference, such as 1024x512
        // against 512x512, reaches the last branch, where the texture takes newImage itself.
        if(      texture.getWidth()  == newImage.getWidth()
              && texture.getHeight() == newImage.getHeight()  )
        {
            //----- 通常のUNDO / REDO -----
            //指定の画像で、textureを上書きする
            ImageUtils.drawImageInterpolated( newImage, currentImage, false );
            texture.getImage().setBufferedImage(currentImage) ;

        }
        else if(false)
        {
            //----- リサイズ -----
            //指定の画像で、textureを上書きする
            ImageUtils.drawImageInterpolated( newImage, currentImage, true );
            texture.getImage().setBufferedImage(currentImage) ;
        }
        else
        {
            //----- 全面置き換え -----
            texture.getImage().setBufferedImage(newImage) ;
        }
    }

    /** 
     * 終了時に、不要になった画像の解放処理 
     */
    @Override
    public void die()
    {
        super.die();

        // Flushes only the image the current state does not use. While undoable the edited image
        // is in effect, so the original is released; otherwise the original is in effect and the
        // edited image is released.
        if(undoable)  originalImage.flush();
        else          modifiedImage.flush();
    }

    /**
     * REDO処理
     */
    @Override
    public void redo() throws CannotRedoException
    {
        if(!canRedo())        throw new CannotRedoException();

        try
        {
            // Applies the edited image; after an undo this also restores its size if it differed
            // from the original.
            applyImage(texture, modifiedImage);
            
            super.redoable = false;
            super.undoable = true;
            super.fireStateChanged(false);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            die();
            throw new CannotRedoException();
        }
    }

    /**
     * UNDO処理
     */
    @Override
    public void undo() throws CannotUndoException
    {
        if(!canUndo())    throw new CannotUndoException();
        
        try
        {
            // Writes the pre-edit image back through the same size rules as redo.
            applyImage(texture, originalImage);

            super.redoable = true;
            super.undoable = false;
            super.fireStateChanged(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            die();
            throw new CannotUndoException();
        }
    }
}
