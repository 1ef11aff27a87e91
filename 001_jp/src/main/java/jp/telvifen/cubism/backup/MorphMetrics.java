package jp.telvifen.cubism.backup;

import java.awt.geom.Point2D;

/**
 * Centre (mean of the points) and doubled patch area of a morph, from
 * CubismCtrl_texture.computeMorphBounds.
 */
class MorphMetrics {

    final Point2D.Float center = new Point2D.Float();

    float area;
}
