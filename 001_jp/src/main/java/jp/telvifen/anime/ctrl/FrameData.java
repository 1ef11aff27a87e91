package jp.telvifen.anime.ctrl;

import java.awt.image.BufferedImage;

import jp.telvifen.type_editor.Region;

/**
 * Frame image data.
 */
class FrameData {
    int index;
    /**
     * The constructor does not set this, so it starts at 0.
     */
    int count;

    Region settings;
    BufferedImage image;

    /**
     * Constructor
     *
     * @param i   frame index
     * @param img frame image
     * @param s   frame settings
     */
    public FrameData(int i, BufferedImage img, Region s) {
        this.index = i;
        this.image = img;
        this.settings = s;
    }
}
