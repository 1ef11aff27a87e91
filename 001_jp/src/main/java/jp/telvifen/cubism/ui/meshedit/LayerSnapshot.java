/*
 * Holds the pixels of one PsdLayer for eraser undo. The constructor copies the layer's current
 * image as the original. captureOriginal and captureWorking each copy pixels between the layer's
 * live image and one stored copy, first creating the other copy if it is missing. releaseImages
 * flushes whichever copies exist.
 */
package jp.telvifen.cubism.ui.meshedit;

import java.awt.image.BufferedImage;

import jp.lanlanex.design.psd.layer.PsdLayer;
import jp.lanlanex.graphics.ImageUtil;

class LayerSnapshot {
    PsdLayer layer;
    BufferedImage originalImage;
    BufferedImage workingImage;

    LayerSnapshot(ToolFactory toolFactory, PsdLayer layerb) {
        owner = toolFactory;
        try {
            this.layer = layerb;
            // If reading or copying the layer image fails, the error is printed and originalImage
            // stays null.
            this.originalImage = ImageUtil.copyImage(layer.getLayerImage().getImage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void releaseImages() {
        if (originalImage != null) {
            originalImage.flush();
        }
        if (workingImage != null) {
            workingImage.flush();
        }
    }

    void captureOriginal() {
        try {
            BufferedImage newImage = layer.getLayerImage().getImage();
            // The working copy is made from the live image, before pixels are copied, if none
            // exists yet.
            if (workingImage == null) {
                workingImage = ImageUtil.copyImage(newImage);
            }
            ImageUtil.copyPixels(originalImage, newImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void captureWorking() {
        try {
            BufferedImage newImage = layer.getLayerImage().getImage();
            if (originalImage == null) {
                originalImage = ImageUtil.copyImage(newImage);
            }
            ImageUtil.copyPixels(workingImage, newImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final ToolFactory owner;
}
