/*
 * Mutable holder pairing a frame index, its image and a Region editor; offset is not set by the
 * constructor and stays 0.
 */
package jp.telvifen.anime.ctrl;

import java.awt.image.BufferedImage;

import jp.telvifen.type_editor.Region;

class FrameBuffer {

    /*package*/ int index;
    int offset;
    Region editor;
    BufferedImage image;

    public FrameBuffer(int actualIndex, BufferedImage wrappedImage, Region editor) {
        this.index = actualIndex;
        this.image = wrappedImage;
        this.editor = editor;
    }
}
