package jp.lanlanex.graphics.imageViewer;

import java.awt.Component;

import jp.telvifen.type_editor.AffineMatrix;

    /**
     * Supplies the AffineMatrix returned by getInverseTransform (view to model).
     * As the provider of an ImageViewerFrame/ImageViewerPanel it may also give a component
     * shown beside the viewer, a text for a point (both null unless overridden) and clicks.
     */
    public interface GraphicsView {
        public AffineMatrix getInverseTransform();

        default public Component getComponent() {
            return null;
        }

        default public String getInfo(double x, double y) {
            return null;
        }

        /**
         * A left click at (x, y) in image coordinates; nothing happens unless overridden.
         */
        default public void clickedAt(double x, double y) {
        }
    }
