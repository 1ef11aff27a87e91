package jp.telvifen.cubism.ctrl;

/**
 * AFFINE builds a BDAffineCreator; BEZIER and POINTS build BDTransformCreator grids.
 */
public enum GridType {
  /** ベジェ変形 */
  BEZIER,
  /** ポイント格子変形 */
  POINTS,
  /** アフィン変形 */
  AFFINE,
}
