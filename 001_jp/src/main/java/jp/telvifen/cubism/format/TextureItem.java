/*
 * Pairs a BufferedImage with an LDImage for texture export; the exporter reads dimensions from the
 * bitmap and pixel data from the image.
 */
package jp.telvifen.cubism.format;

import java.awt.image.BufferedImage;

import jp.telvifen.type_editor.image.LDImage;

public class TextureItem {

    private LDImage image;
    private BufferedImage bitmap;

    public String name = "";

    public TextureItem( BufferedImage bitmap,LDImage image ) {
        this.bitmap = bitmap;
        this.image = image;
    }

    public LDImage getImage() {
        return image;
    }

    public BufferedImage getBitmap() {
        return bitmap;
    }

}
