package jp.telvifen.anime.ctrl;

import java.awt.image.BufferedImage;

import jp.telvifen.type_editor.UndoableIntPoint;

/**
 * offset is not set here and starts at 0.
 */
class FrameBuffer {

    /*package*/ int index;
    int offset;
    UndoableIntPoint editor;
    BufferedImage image;

    public FrameBuffer(int actualIndex, BufferedImage wrappedImage, UndoableIntPoint editor) {
        this.index = actualIndex;
        this.image = wrappedImage;
        this.editor = editor;
    }
}
