/*
 * Grid kinds; the creation dialog offers buttons for AFFINE and BEZIER.
 */
package jp.telvifen.cubism.ui.creategrid;

public enum GridType {
  BEZIER,
    POINTS,
    AFFINE
}
